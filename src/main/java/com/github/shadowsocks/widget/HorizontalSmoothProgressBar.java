/*
 * Concrete SmoothProgressBar that draws only the filled part, in a fixed blue, and leaves
 * everything else to what lies behind the view.
 */
package com.github.shadowsocks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.shadowsocks.widget.progress.SmoothProgressBar;

/**
 * Thin bar filled from the left up to the progress.
 */
public class HorizontalSmoothProgressBar extends SmoothProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#0097FF"));
    }

    @Override
    protected void drawForeground(Canvas canvas, float xProgressPercent) {
        // Progress runs from 0 to 100. For example, 40 on a 500 px wide view fills x from 0 to 200
        // px at full height.
        canvas.drawRect(0, 0, getWidth() * xProgressPercent / 100, getHeight(), mPaint);
    }

    /**
     * Draws nothing, so the unfilled part shows the view's own background or whatever is behind
     * it.
     */
    @Override
    protected void drawBackground(Canvas canvas) {
    }
}
