/*
 * Draws a rounded horizontal remaining-time bar on top of SmoothProgressBar's progress handling,
 * using one stroke for the full track and one for the filled part. Both strokes are as thick as
 * the measured height and have round caps. The line ends are therefore inset by half the height so
 * the caps stay inside the view. The fill color is chosen on every draw from the connection flag
 * and the progress value.
 */
package com.github.shadowsocks.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.shadowsocks.R;

public class RemainTimeProgressBar extends SmoothProgressBar {
    private final Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mBackgroundPaint;

    /**
     * Three fill colors: disconnected, connected with progress at 50 or more, and connected below
     * 50. Each falls back to a fixed default when its XML attribute is missing.
     */
    private int mNotConnectColor;
    private int mUsedToMuchColor;
    private int mConnectedColor;

    private int mBgColor;
    private boolean isConnected = false;

    public RemainTimeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        mForegroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mForegroundPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackgroundPaint.setAntiAlias(true);

        // The typed array must be recycled after reading, as is done below.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RemainTimeProgressBar);
        mNotConnectColor = a.getColor(R.styleable.RemainTimeProgressBar_remainNotConnectColor, Color.parseColor("#D2D7E0"));
        mUsedToMuchColor = a.getColor(R.styleable.RemainTimeProgressBar_remainUsedTooMuchColor, Color.parseColor("#E26559"));
        mConnectedColor = a.getColor(R.styleable.RemainTimeProgressBar_remainConnectedColor, Color.parseColor("#AECEFF"));

        mBgColor = a.getColor(R.styleable.RemainTimeProgressBar_remainBgColor, Color.parseColor("#F2F6FC"));

        a.recycle();
        mBackgroundPaint.setColor(mBgColor);
        mForegroundPaint.setColor(mNotConnectColor);
    }

    public void setForegroundProgressColor(int color) {
        mForegroundPaint.setColor(color);
    }

    public void setBackgroundProgressColor(int color) {
        mBackgroundPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = getMeasuredHeight();
        // Stroke width is set from the measured height here, so any drawing before measurement
        // uses the Paint's default width.
        mForegroundPaint.setStrokeWidth(height);
        mBackgroundPaint.setStrokeWidth(height);
    }

    @Override
    protected void drawForeground(Canvas canvas, float xProgress) {
        final float width = getMeasuredWidth();
        final float half = getMeasuredHeight() / 2;
        // xProgress is treated as a percentage of the width. With width 200 and height 20 (half
        // 10): 0 gives 10, a bare round dot; 5 gives 10 px, which is not above 20, so 11; 50 gives
        // 100, so 90, and the cap then reaches 100.
        final float realEnd = xProgress <= 0 ? half : (width * xProgress / 100) > (half * 2) ? width * xProgress / 100 - half : half + 1;
        // The color is reassigned on every draw, so the connection flag and progress decide it for
        // each frame.
        if (isConnected) {
            if (xProgress >= 50) {
                mForegroundPaint.setColor(mUsedToMuchColor);
            } else if (xProgress < 50) {
                mForegroundPaint.setColor(mConnectedColor);
            }
        } else {
            mForegroundPaint.setColor(mNotConnectColor);
        }
        canvas.drawLine(half, half, realEnd, half, mForegroundPaint);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Integer division: a height of 21 gives a half of 10.
        final float half = getMeasuredHeight() / 2;
        canvas.drawLine(half, half, getMeasuredWidth() - half, half, mBackgroundPaint);
    }

    public void setIsConnect(boolean isConnect) {
        isConnected = isConnect;
        // Redraws so the fill color reflects the new state at once.
        invalidate();
    }

    @Override
    public void resetProgress(int start) {
        super.resetProgress(start);
        invalidate();
    }
}
