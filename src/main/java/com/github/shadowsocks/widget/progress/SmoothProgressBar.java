/*
 * Keeps two values: mTargetProgress, the highest progress accepted, and mProgress, the value being
 * drawn, which a 300 ms ValueAnimator moves toward the target. Each animation frame stores
 * mProgress and invalidates. The first frame to reach 100 notifies the listeners once, guarded by
 * mCompleted. resetProgress is the only way to lower the values or re-arm completion. onDraw
 * passes mProgress to the subclass hooks, background first and then foreground.
 */
package com.github.shadowsocks.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress bar (0 to 100) that animates to each new progress and tells its listeners once it
 * reaches 100. Subclasses draw it.
 */
public abstract class SmoothProgressBar extends View {

    public interface SmoothProgressListener {
        void onProgressComplete();
    }

    /**
     * Listeners are never removed. A copy is iterated, so a listener may add another during the
     * callback.
     */
    private final List<SmoothProgressListener> mListeners = new ArrayList<>();
    private ValueAnimator mAnimator;
    private float mProgress;
    private int mTargetProgress;
    private boolean mCompleted;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addProgressListener(SmoothProgressListener listener) {
        mListeners.add(listener);
    }

    public void setProgress(int progress) {
        // Capped at 100. A value at or below the target, including a repeat of it, is ignored, so
        // progress only moves forward.
        progress = Math.min(100, progress);
        if (progress <= mTargetProgress) {
            return;
        }
        mTargetProgress = progress;
        if (mAnimator != null) {
            // The running animation is cancelled, and the new one starts from the value now drawn,
            // so the bar does not jump back. For example, at 30 on the way to 50, a call with 80
            // animates from 30 to 80.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, progress);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
                // Fires once per cycle. The animated value reaches 100 only when the target is
                // 100.
                if (mProgress >= 100 && !mCompleted) {
                    mCompleted = true;
                    for (SmoothProgressListener listener : new ArrayList<>(mListeners)) {
                        listener.onProgressComplete();
                    }
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Jumps to the given progress without animating.
     */
    public void resetProgress(int start) {
        // Cancelling stops pending updates from overwriting the reset value.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = start;
        // The target drops too, so any progress above start is accepted again.
        mTargetProgress = start;
        // Re-arms the completion callback for the next run to 100.
        mCompleted = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background first, so the foreground paints over it.
        drawBackground(canvas);
        drawForeground(canvas, mProgress);
    }

    protected abstract void drawForeground(Canvas canvas, float xProgressPercent);

    protected abstract void drawBackground(Canvas canvas);
}
