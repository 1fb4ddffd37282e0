package com.sydetec.suandroidbase.component;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running Application so that code without a Context can reach it.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication sApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before any content provider or onCreate runs.
        sApplication = this;
    }

    public static Application getBaseApplication() {
        return sApplication;
    }

    /**
     * Null before the Application is attached.
     */
    public static Context getAppContext() {
        return sApplication;
    }
}
