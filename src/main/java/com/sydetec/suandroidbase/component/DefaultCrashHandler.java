package com.sydetec.suandroidbase.component;

import android.app.Application;
import android.util.Log;

/**
 * Logs an uncaught exception with the process it happened in, then hands it to the handler that
 * was installed before, which ends the process as usual.
 */
public class DefaultCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "DefaultCrashHandler";

    private final Application mApplication;
    private final boolean mDebug;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private DefaultCrashHandler(Application application, boolean debug,
                                Thread.UncaughtExceptionHandler defaultHandler) {
        this.mApplication = application;
        this.mDebug = debug;
        this.mDefaultHandler = defaultHandler;
    }

    public static void setupDefaultHandler(Application application, boolean debug) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second setup replaces the first instead of wrapping it, so a crash is logged once.
        if (current instanceof DefaultCrashHandler) {
            current = ((DefaultCrashHandler) current).mDefaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(new DefaultCrashHandler(application, debug, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mDebug) {
            Log.e(TAG, "uncaught exception in " + mApplication.getPackageName() + " thread "
                    + thread.getName(), throwable);
        } else {
            Log.e(TAG, "uncaught exception in thread " + thread.getName() + ": " + throwable);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
