/*
 * Text view that marks an error by drawing a cross corner to corner behind its text, in a colour
 * and stroke width read from XML, and optionally sets a font that FontManager loads by type.
 */
package com.github.shadowsocks.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.github.shadowsocks.R;
import com.github.shadowsocks.utils.FontManager;
import com.sydetec.common.android.DensityUtil;

public class ErrorTextView extends AppCompatTextView {

    /**
     * One paint draws both diagonals; its colour starts as the XML error colour.
     */
    private Paint mPaint;
    private int mErrorColor;
    private float mErrorStrokeWidth;


    public ErrorTextView(Context context) {
        this(context, null);
    }

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The colour defaults to opaque red, the stroke width to 1dp, and the font type to -1,
        // which keeps the default font.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorTextView);
        mErrorColor = typedArray.getColor(R.styleable.ErrorTextView_errorColor, Color.RED);
        mErrorStrokeWidth = typedArray.getDimension(R.styleable.ErrorTextView_errorStrokeWidth, DensityUtil.dip2px(context, 1));
        int fontType = typedArray.getInt(R.styleable.ErrorTextView_errorFontType, -1);
        setCustomFont(context, fontType);
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setColor(mErrorColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mErrorStrokeWidth);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The lines stop 3dp short of each corner: at density 2 a 100 by 40 px view gets lines
        // from (6,6) to (94,34) and from (94,6) to (6,34).
        int inset = DensityUtil.dip2px(getContext(), 3);

        // draw a cross behind the text
        canvas.drawLine(inset, inset, w - inset, h - inset, mPaint);

        canvas.drawLine(w - inset, inset, inset, h - inset, mPaint);

        // Called after the lines so the text is drawn on top of the cross.
        super.onDraw(canvas);
    }

    public void setCustomFont(Context ctx, int fontType){
        // -1 keeps the current typeface, and a type FontManager cannot load leaves it unchanged as
        // well.
        if (fontType != -1){
            Typeface tf = FontManager.getTypeface(ctx, fontType);
            if (tf != null)
                this.setTypeface(tf);
        }
    }

    /**
     * Keeps the cross and the text in one colour; invalidate redraws the cross.
     */
    public void setErrorAndTextColor(int color) {
        mPaint.setColor(color);
        setTextColor(color);
        invalidate();
    }
}
