/*
 * Four wrappers over android.util.Log, one per level. Each one checks SUApplication.isDebug on
 * every call, so nothing is logged before init sets the flag.
 */
package com.sydetec.suandroidbase.utils;

import android.util.Log;

import com.sydetec.suandroidbase.SUApplication;

/**
 * Logs only in debug builds, as set through SUApplication.init.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (SUApplication.isDebug()) {
            // String.valueOf turns a null message into the text "null", because Log throws on a
            // null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (SUApplication.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (SUApplication.isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (SUApplication.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
