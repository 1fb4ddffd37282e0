/*
 * Each public call resolves its text and the application context, then passes them to show. show
 * logs the text when the debug flag is set and then displays the toast.
 */
package com.sydetec.suandroidbase.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.sydetec.suandroidbase.SUApplication;

/**
 * Shows toasts on the application context. A toast before SUApplication.init is dropped.
 */
public class ToastHelper {
    /**
     * This flag is separate from SUApplication's. The text is logged only when both are on,
     * because LogUtils also checks isDebug.
     */
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void shortToast(@StringRes int resId) {
        Context context = SUApplication.getAppContext();
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void shortToast(String text) {
        Context context = SUApplication.getAppContext();
        if (context != null) {
            show(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void longToast(String text) {
        Context context = SUApplication.getAppContext();
        if (context != null) {
            show(context, text, Toast.LENGTH_LONG);
        }
    }

    private static void show(Context context, String text, int duration) {
        if (sDebug) {
            LogUtils.d("ToastHelper", text);
        }
        // makeText needs a thread with a Looper, so calling this from a plain background thread
        // throws.
        Toast.makeText(context, text, duration).show();
    }
}
