/*
 * Applies a FontManager face once, at construction, choosing it by whether the typeface from the
 * layout's attributes is bold.
 */
package com.github.shadowsocks.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.github.shadowsocks.utils.FontManager;

/**
 * TextView in the app's font: the black face when the text style is bold, the bold face otherwise.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        // Delegates to the two-argument constructor, so the font is applied on this path too.
        this(context, null);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        Typeface current = getTypeface();
        // Picks 1 for a bold typeface and 0 otherwise, including when no typeface is set. A later
        // setTypeface is not remapped.
        Typeface tf = FontManager.getTypeface(context, current != null && current.isBold() ? 1 : 0);
        // When FontManager returns null, the typeface from the attributes stays.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
