/*
 * Each of d, w and e forwards to the same android.util.Log level after asking
 * DcAdNetWork.getInstance().isDebug(). The flag is read on every call rather than cached. Callers
 * still build their message strings even when nothing is logged.
 */
package com.sydetec.ad.util.inner;

import android.util.Log;

import com.sydetec.ad.DcAdNetWork;

/**
 * Logs only when DcAdNetWork was initialised in debug mode.
 */
public class AdLog {

    public static void d(String tag, String msg) {
        if (DcAdNetWork.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DcAdNetWork.getInstance().isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DcAdNetWork.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }
}
