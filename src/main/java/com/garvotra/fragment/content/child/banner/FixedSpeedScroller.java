/*
 * Scroller whose page changes always take a fixed time and ignore the duration the caller passes.
 * Both startScroll overloads forward to the five-argument version with DURATION.
 */
package com.garvotra.fragment.content.child.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that takes the same time for every page change, whatever duration ViewPager asks for.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds; a swipe of one page and a jump over several pages both take 500 ms.
     */
    private static final int DURATION = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
