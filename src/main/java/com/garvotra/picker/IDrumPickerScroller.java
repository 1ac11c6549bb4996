/*
 * Scrolling operations a drum picker needs, so either Scroller or OverScroller can back it.
 */
package com.garvotra.picker;

public interface IDrumPickerScroller {
    int getFinalY();
    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);
    boolean computeScrollOffset();
    int getCurrY();
}
