/*
 * Custom view that draws several columns of text values side by side and lets each column scroll
 * on its own. Each row keeps a pixel offset, and value p sits on the centre band when that offset
 * equals p times the item height. A drag moves the row under the finger. On release a fast swipe
 * starts a fling loop that copies the scroller's position into the offset every frame, and a slow
 * release snaps at once. Both paths end in settle, which clamps the position, snaps the row and
 * notifies the listener.
 */
package com.garvotra.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Drum-roll picker: side-by-side rows of values that scroll vertically. A drag moves the touched
 * row, a fling carries it on through its scroller, and when it stops the row settles on the value
 * nearest the centre band and reports it to the listener.
 */
public class DrumPicker extends View {

    public interface OnPositionChangedListener {
        void onPositionChanged(int index, int position);
    }

    /**
     * The view asks for five rows of height, so the centre value has two neighbours above it and
     * two below.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Both sizes are in scale-independent units and are multiplied by the display scale; with a
     * scale of 2 a row is 80 px high.
     */
    private static final float ITEM_HEIGHT = 40;
    private static final float TEXT_SIZE = 20;
    private static final long SCROLL_FRAME_MILLIS = 16;

    /**
     * State of one column. offset is in pixels from the first value and stays between 0 and
     * (number of values - 1) rows.
     */
    private class Row {
        String[] values;
        int width;
        int offset;
        IDrumPickerScroller scroller;
        /**
         * Set while a fling's posted loop may still write the offset; clearing it ends that loop
         * on its next run.
         */
        boolean isScrolling;
    }

    private final List<Row> rows = new ArrayList<>();
    private final float scale;
    private final int itemHeight;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();

    private OnPositionChangedListener listener;
    private VelocityTracker velocityTracker;
    private Row touchedRow;
    private float lastY;

    public DrumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = DrumPickerUtil.getDisplayScale(context);
        itemHeight = (int) (ITEM_HEIGHT * scale);
        textPaint.setTextSize(TEXT_SIZE * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        bandPaint.setColor(0xFFDDEEFF);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Adds a row of values, width in scale-independent pixels. It starts on its first value.
     */
    public void addRow(String[] values, int width) {
        Row row = new Row();
        row.values = values;
        row.width = (int) (width * scale);
        row.scroller = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                ? new DrumPickerScroller2_3(getContext()) : new DrumPickerScroller(getContext());
        rows.add(row);
        requestLayout();
        invalidate();
    }

    /**
     * Shows the value at position in the given row without telling the listener.
     */
    public void setPosition(int row, int position) {
        Row target = rows.get(row);
        // Clearing the flag stops a running fling from overwriting the offset set here.
        target.isScrolling = false;
        // For example, ten values and position 12 clamp to 9, which gives an offset of 9 ×
        // itemHeight.
        target.offset = clampPosition(target, position) * itemHeight;
        invalidate();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getRowsWidth(), widthMeasureSpec), resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
        // Shifts the baseline so that the middle of the text sits on y. Ascent is negative, so an
        // ascent of -15 and a descent of 5 give +5.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // The rows are centred as a block when the view is wider than their combined width.
        int left = (getWidth() - getRowsWidth()) / 2;
        for (Row row : rows) {
            for (int i = 0; i < row.values.length; i++) {
                // Centre of value i: with centerY 200, itemHeight 80 and offset 160, value 2 sits
                // on the band and value 0 at 40.
                int y = centerY + i * itemHeight - row.offset;
                if (y < -itemHeight || y > getHeight() + itemHeight) {
                    continue;
                }
                canvas.drawText(row.values[i], left + row.width / 2f, y + baseline, textPaint);
            }
            left += row.width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedRow = getRowAt(event.getX());
                if (touchedRow == null) {
                    // Returning false outside every row means the later events of this gesture are
                    // not sent here.
                    return false;
                }
                touchedRow.isScrolling = false;
                lastY = event.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedRow == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // Moving the finger up makes lastY - y positive and raises the offset, so later
                // values come into view; the result is clamped to the row's range.
                touchedRow.offset = Math.max(0, Math.min(getMaxOffset(touchedRow), touchedRow.offset + (int) (lastY - event.getY())));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedRow == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because an upward swipe has a negative Y velocity but must increase
                    // the offset.
                    fling(touchedRow, -velocity);
                } else {
                    // Picks the nearest value: an offset of 130 with 80 px items is 1.625, which
                    // rounds to 2.
                    settle(touchedRow, Math.round((float) touchedRow.offset / itemHeight));
                }
                touchedRow = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void fling(final Row row, int velocity) {
        row.scroller.fling(0, row.offset, 0, velocity, 0, 0, 0, getMaxOffset(row));
        // The target is fixed from the predicted end position before the animation runs; for
        // example, a final Y of 250 with 80 px items gives 3.
        final int target = Math.round((float) row.scroller.getFinalY() / itemHeight);
        row.isScrolling = true;
        post(new Runnable() {
            @Override
            public void run() {
                // A new touch or setPosition has cleared the flag, so this loop ends without
                // settling.
                if (!row.isScrolling) {
                    return;
                }
                if (row.scroller.computeScrollOffset()) {
                    row.offset = row.scroller.getCurrY();
                    invalidate();
                    postDelayed(this, SCROLL_FRAME_MILLIS);
                } else {
                    settle(row, target);
                }
            }
        });
    }

    private void settle(Row row, int position) {
        row.isScrolling = false;
        int settled = clampPosition(row, position);
        row.offset = settled * itemHeight;
        invalidate();
        if (listener != null) {
            // Reports the row by its order of addition. It fires on every settle, even when the
            // value did not change.
            listener.onPositionChanged(rows.indexOf(row), settled);
        }
    }

    private int clampPosition(Row row, int position) {
        // An empty row gives 0, because the outer max raises the inner -1.
        return Math.max(0, Math.min(row.values.length - 1, position));
    }

    private int getMaxOffset(Row row) {
        return (row.values.length - 1) * itemHeight;
    }

    private int getRowsWidth() {
        int width = 0;
        for (Row row : rows) {
            width += row.width;
        }
        return width;
    }

    private Row getRowAt(float x) {
        // Uses the same centring as onDraw, so a touch hits the row that is drawn under it.
        int left = (getWidth() - getRowsWidth()) / 2;
        for (Row row : rows) {
            if (left <= x && x < left + row.width) {
                return row;
            }
            left += row.width;
        }
        return null;
    }
}
