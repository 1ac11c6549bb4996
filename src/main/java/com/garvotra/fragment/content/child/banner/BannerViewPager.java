/*
 * Swaps the ViewPager's private scroller by reflection for a FixedSpeedScroller with an
 * AccelerateInterpolator. Both constructors do this, so inflated and code-built pagers behave
 * alike.
 */
package com.garvotra.fragment.content.child.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

/**
 * バナー用のViewPager
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
        initialize();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize(){
        try {
            // If mScroller can't be found or set, the exception is swallowed and the default
            // scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            scrollerField.set(this, new FixedSpeedScroller(getContext(), new AccelerateInterpolator()));

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
