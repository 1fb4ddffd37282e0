/*
 * Round view that draws an outline circle and, inside it, a filled pie wedge that grows clockwise
 * from the top as the progress goes from 0 to 1. Sizes come from XML dimensions, onMeasure reports
 * a square in every branch, and setProgress stores the fraction and requests a redraw.
 */
package com.github.shadowsocks.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.github.shadowsocks.R;
import com.sydetec.common.android.DensityUtil;

/**
 * Jump ad button: an outlined circle filled by a progress arc.
 */

public class JumpAdView extends View {

    private Paint mInPaint;
    private Paint mOutPaint;
    /**
     * Gap between the ring and the wedge, used with mOutStrokeWidth only to inset the wedge box;
     * the ring itself is stroked at a fixed 1dp.
     */
    private int mIntervalWidth;
    private int mOutStrokeWidth;
    private int mOutRadius;
    /**
     * Side of the square the wedge box is inset from; it defaults to the outer diameter.
     */
    private int mWidth;
    private Context mContext;
    private float mProgress;

    public JumpAdView(Context context) {
        this(context, null);
    }

    public JumpAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JumpAdView);
        // Defaults: the outer radius is 9dp, the gap between ring and arc 1dp, the ring stroke
        // 1dp, and the width twice the radius. For example, at density 2 the defaults give radius
        // 18px and width 36px, so the arc box runs from 4 to 32px.
        mOutRadius  = (int) typedArray.getDimension(R.styleable.JumpAdView_jumpOutRadius,
                        DensityUtil.dip2px(context,9));
        mIntervalWidth = (int) typedArray.getDimension(R.styleable.JumpAdView_jumpIntervalWidth,
                DensityUtil.dip2px(context,1));
        mOutStrokeWidth = (int) typedArray.getDimension(R.styleable.JumpAdView_jumpOutStrokeWidth,
                DensityUtil.dip2px(context,1));
        mWidth  = (int) typedArray.getDimension(R.styleable.JumpAdView_jumpWidth, mOutRadius*2);
        typedArray.recycle();

        mOutPaint = new Paint();
        mOutPaint.setColor(Color.parseColor("#606C87"));
        mOutPaint.setStyle(Paint.Style.STROKE);
        mOutPaint.setDither(true);
        mOutPaint.setAntiAlias(true);
        mOutPaint.setStrokeWidth(DensityUtil.dip2px(context,1));

        mInPaint = new Paint();
        mInPaint.setDither(true);
        mInPaint.setAntiAlias(true);
        mInPaint.setStyle(Paint.Style.FILL);
        mInPaint.setColor(Color.parseColor("#606C87"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring is centred at the outer radius but drawn with a fixed 8dp radius, so with the
        // default 9dp radius its 1dp stroke reaches 8.5dp and stays inside the 18dp box.
        canvas.drawCircle(mOutRadius, mOutRadius, DensityUtil.dip2px(mContext, 8), mOutPaint);

        RectF rectf = new RectF(mOutStrokeWidth + mIntervalWidth,
                mOutStrokeWidth + mIntervalWidth,
                mWidth - mOutStrokeWidth - mIntervalWidth,
                mWidth - mOutStrokeWidth - mIntervalWidth);
        // Starting at -90 degrees puts zero at the top, and useCenter true fills a wedge to the
        // centre; progress 0.25 sweeps 90 degrees, top to right. Progress is not clamped here.
        canvas.drawArc(rectf, -90, 360 * mProgress , true, mInPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // A wrapped side takes the size of the exact side, so the view stays square; exact height
        // 40px under a wrap width gives 40 by 40.
        if (widthMode == MeasureSpec.AT_MOST
                && heightMode == MeasureSpec.EXACTLY){
            setMeasuredDimension(heightSpecSize, heightSpecSize);


        }else if(heightMode == MeasureSpec.AT_MOST
                && widthMode == MeasureSpec.EXACTLY){
            setMeasuredDimension(widthSpecSize, widthSpecSize);

        }else if (heightMode == MeasureSpec.AT_MOST
                && widthMode == MeasureSpec.AT_MOST){
            // When both sides wrap, the size is 18dp regardless of the jumpWidth or jumpOutRadius
            // attributes.
            setMeasuredDimension(DensityUtil.dip2px(mContext, 18),
                    DensityUtil.dip2px(mContext, 18));
        }else {
            // Both exact, or any mode pair not matched above, use the larger size on both sides:
            // exact 40 by 60 gives 60 by 60.
            setMeasuredDimension(Math.max(widthSpecSize, heightSpecSize),
                    Math.max(widthSpecSize, heightSpecSize));
        }
    }

    public void setProgress(float progress){
        mProgress = progress;
        invalidate();
    }
}
