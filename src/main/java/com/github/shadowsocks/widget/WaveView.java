/*
 * Ripple animation driven by a list of circle start times rather than one animator per circle. A
 * self-reposting runnable appends the current time every mSpeed ms while mIsRunning is set. onDraw
 * turns each time's age into a fraction of mDuration, runs it through the interpolator and maps
 * the result to radius and alpha. Finished circles are dropped, and the view keeps redrawing about
 * every 16 ms while any remain. The setters return the view for chaining and take effect on the
 * next frame.
 */
package com.github.shadowsocks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that grow from the initial to the maximum radius and fade out over the duration; a new
 * circle starts every speed milliseconds while running.
 */
public class WaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Oldest first, since times are appended in order. An entry is removed once its age reaches
     * mDuration.
     */
    private final List<Long> mCircleStartTimes = new ArrayList<>();
    private float mInitialRadius;
    /**
     * The radius grows from mInitialRadius toward this value as the interpolated value goes from 0
     * to 1. Both radii default to 0.
     */
    private float mMaxRadius;
    private long mDuration = 2000;
    private int mSpeed = 500;
    private int mInitialAlpha = 255;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean mIsRunning;

    /**
     * Adds one circle and reschedules itself, so a new circle appears every mSpeed ms until
     * mIsRunning turns false or the callback is removed.
     */
    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                mCircleStartTimes.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView setInitialRadius(float radius) {
        mInitialRadius = radius;
        return this;
    }

    public WaveView setInitialRadius(int radius) {
        return setInitialRadius((float) radius);
    }

    public WaveView setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
        return this;
    }

    public WaveView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public WaveView setSpeed(int speed) {
        mSpeed = speed;
        return this;
    }

    public WaveView setStyle(Paint.Style style) {
        mPaint.setStyle(style);
        return this;
    }

    public WaveView setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public WaveView setInitialAlpha(int alpha) {
        mInitialAlpha = alpha;
        return this;
    }

    public WaveView setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public WaveView start() {
        // The guard keeps a second start from launching a second reposting chain, which would
        // double the circle rate.
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs synchronously, so the first circle appears at once rather than after mSpeed.
            mCreateCircle.run();
        }
        return this;
    }

    public WaveView stopImmediately() {
        mIsRunning = false;
        // Removing the pending post ends the chain now. Clearing the list and invalidating also
        // wipes circles that are still growing.
        removeCallbacks(mCreateCircle);
        mCircleStartTimes.clear();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircleStartTimes.iterator();
        while (iterator.hasNext()) {
            // Age as a fraction of the duration. With 2000 ms, a circle started 500 ms ago gives
            // 0.25.
            float percent = (now - iterator.next()) / (float) mDuration;
            // Reaching 1 ends the circle. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(percent);
            // Alpha falls as the value rises. With the defaults and linear interpolation at 0.25,
            // 255 × 0.75 gives 191.
            mPaint.setAlpha((int) (mInitialAlpha * (1f - value)));
            // Centered in the view. For example, radii 100 and 300 at value 0.25 give 150.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    mInitialRadius + (mMaxRadius - mInitialRadius) * value, mPaint);
        }
        if (!mCircleStartTimes.isEmpty()) {
            // Keeps redrawing about every 16 ms while circles remain. Once all have expired and no
            // new ones are added, drawing stops.
            postInvalidateDelayed(16);
        }
    }
}
