/*
 * Adapts android.widget.Scroller to IDrumPickerScroller: fling forwards unchanged, and the other
 * interface methods are met by Scroller's own public methods.
 */
package com.garvotra.picker;

import android.content.Context;
import android.widget.Scroller;

class DrumPickerScroller extends Scroller implements IDrumPickerScroller {
    public DrumPickerScroller(Context context) {
        super(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }
}
