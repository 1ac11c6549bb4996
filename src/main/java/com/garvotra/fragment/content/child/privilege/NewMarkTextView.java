/*
 * Draws the letters N, E and W in white, stacked one per third of the view's height, at a size
 * that fits the width. The pixel offsets are static and are lowered by the first instance built on
 * a screen at or below 240 dpi. Nothing restores them, so they stay lowered for every later
 * instance in the process.
 */
package com.garvotra.fragment.content.child.privilege;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * N E Wのラインを引くView
 */

public class NewMarkTextView extends View {
    private  static int valueForLayoutAdjust = 8;
    private static int valueFor_N_Adjust = 5;
    private static int valueFor_E_Adjust = 9;
    private boolean isSmallDpi = false;

    public NewMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int displayDensityDpi = this.getResources().getDisplayMetrics().densityDpi;
        if(displayDensityDpi <= 240) {
            this.isSmallDpi = true;
            valueForLayoutAdjust = 2;
            valueFor_N_Adjust = 3;
            valueFor_E_Adjust = 4;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    // N E Wを描画する
    private void drawText(Canvas canvas) {
        int height = canvas.getHeight();
        int width  = canvas.getWidth();
        // The text size is a third of the height, capped at the width. For example, a 60 wide and
        // 90 high canvas gives size 30 and start x 15, while a 20 wide canvas gives size 20 and
        // start x 0.
        float paramTextSize = (float)height / 3;
        float paramStartX = 0f;

        if ((float)width < paramTextSize) {
            paramStartX = 0;
            paramTextSize = (float)width;
        } else {
            paramStartX = ((float)width - paramTextSize)/ 2;
        }

        // Paintの設定
        Paint paintSetting = new Paint();
        paintSetting.setAntiAlias(true);
        paintSetting.setColor(Color.WHITE);
        paintSetting.setTextSize(paramTextSize);

        // NEWの描画

        float xAxis = paramStartX + valueFor_N_Adjust;
        // Baselines sit at one third, two thirds and the full height (integer division), each
        // raised by valueForLayoutAdjust; N and E are shifted right by their own offsets.
        canvas.drawText("N", xAxis , (height / 3) - valueForLayoutAdjust, paintSetting);
        canvas.drawText("E", paramStartX + valueFor_E_Adjust , ((height / 3) * 2) - valueForLayoutAdjust, paintSetting);
        canvas.drawText("W", paramStartX, height - valueForLayoutAdjust, paintSetting);
    }
}
