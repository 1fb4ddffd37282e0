// Replacement for SimpleRatingBar's BaseRatingBar (not served): a star bar of plain square cells (filled amber, empty grey); a touch sets the rating in steps and tells the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sizes cells from the screen density, clamps the rating to 0..numStars and notifies the listener
 * only when the value changes. A touch maps x to a fraction of the cells and rounds it up to the
 * step, which is limited to 1 or less, and drawing fills each cell by the part of the rating above
 * its index.
 */
public class BaseRatingBar extends View {
    private final Paint mFilled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmpty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mStarSize;
    private final int mPadding;
    private int mNumStars = 5;
    private float mStepSize = 1f;
    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = Math.round(32 * density);
        mPadding = Math.round(6 * density);
        mFilled.setColor(0xFFFFB300);
        mEmpty.setColor(0xFFD6D6D6);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setNumStars(int numStars) {
        mNumStars = Math.max(1, numStars);
        setRating(mRating);
        requestLayout();
    }

    public int getNumStars() {
        return mNumStars;
    }

    public void setStepSize(float stepSize) {
        mStepSize = stepSize > 0 ? Math.min(stepSize, 1f) : 1f;
    }

    public float getStepSize() {
        return mStepSize;
    }

    public void setRating(float rating) {
        float newRating = Math.max(0f, Math.min(rating, mNumStars));
        if (newRating != mRating) {
            mRating = newRating;
            invalidate();
            if (mListener != null) {
                mListener.onRatingChange(this, mRating);
            }
        }
    }

    public float getRating() {
        return mRating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mNumStars * (mStarSize + 2 * mPadding) + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + 2 * mPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float top = getPaddingTop() + mPadding;
        for (int i = 0; i < mNumStars; i++) {
            float left = getPaddingLeft() + i * cell + mPadding;
            float right = left + cell - 2 * mPadding;
            canvas.drawRect(left, top, right, top + mStarSize, mEmpty);
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            if (fill > 0) {
                canvas.drawRect(left, top, left + (right - left) * fill, top + mStarSize, mFilled);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float stars = (event.getX() - getPaddingLeft()) / cellWidth();
            setRating((float) Math.ceil(stars / mStepSize) * mStepSize);
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float cellWidth() {
        int content = getWidth() - getPaddingLeft() - getPaddingRight();
        return content > 0 ? (float) content / mNumStars : mStarSize + 2 * mPadding;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }
}
