package com.garvotra.picker;

/**
 * Lets Scroller and OverScroller subclasses be used through one type.
 */
public interface IDrumPickerScroller {
    int getFinalY();
}
