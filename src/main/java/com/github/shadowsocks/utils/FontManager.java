/*
 * Loads typefaces from the app's "fonts/" assets by an integer type and keeps each one that loads
 * in a map held by a lazily created process-wide instance, so repeated calls for a type return the
 * same Typeface. Only types 0 and 1 have a file name; any other type, or a load that throws, gives
 * null.
 */
package com.github.shadowsocks.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydetec.common.util.Singleton;
import com.sydetec.suandroidbase.component.OnDestroyListener;

import java.util.HashMap;

public class FontManager implements OnDestroyListener {
    private static Singleton<FontManager> gInstance = new Singleton<FontManager>() {
        @Override
        protected FontManager create(){
            return new FontManager();
        }
    };

    private HashMap<Integer, Typeface> mCachedTypefaces;
    private HashMap<Integer, String> mFontMap;

    private FontManager(){
        mCachedTypefaces = new HashMap<Integer, Typeface>();

        mFontMap = new HashMap<Integer, String>();
        mFontMap.put(0, "Akrobat-Bold.otf");
        mFontMap.put(1, "Akrobat-Black.otf");
    }

    public static FontManager get(){
        return gInstance.get();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * A null result is not cached, so a type whose load failed is tried again on every call.
     */
    public static Typeface getTypeface(@NonNull Context context, int type){
        FontManager mgr = FontManager.get();
        Typeface tf = mgr.mCachedTypefaces.get(type);
        if (tf == null){
            String fontName = mgr.mFontMap.get(type);
            if (!TextUtils.isEmpty(fontName)){
                try {
                    // Type 0, for example, opens the asset path fonts/Akrobat-Bold.otf.
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                } catch (Exception e) {
                    // missing or unreadable font asset: fall back to the default typeface
                }
                if (tf != null) {
                    mgr.mCachedTypefaces.put(type, tf);
                }
            }
        }

        return tf;
    }
}
