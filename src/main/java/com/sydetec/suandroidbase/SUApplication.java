package com.sydetec.suandroidbase;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context and the debug flag that the library's helpers read.
 */
public class SUApplication {
    private static Context sAppContext;
    private static boolean sDebug;

    public static void init(Application application, boolean debug) {
        sAppContext = application.getApplicationContext();
        sDebug = debug;
    }

    /**
     * Null before init.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
