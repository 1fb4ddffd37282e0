/*
 * Holds the process-wide ad setup as a lazily created singleton. A Config built by the caller
 * decides which ad platforms init starts. init then prefetches the advertising ID, records the
 * application context and debug flag, and queues a preload of all placements on the shared
 * SingleExecutor. Library code reads the stored context through getContext, which throws until
 * init has run.
 */
package com.sydetec.ad;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.appnext.base.Appnext;
import com.google.android.gms.ads.MobileAds;
import com.sydetec.ad.cloudconfig.AdPlacementFactory;
import com.sydetec.ad.util.AdHelper;
import com.sydetec.ad.util.inner.SingleExecutor;

public class DcAdNetWork {
    private static DcAdNetWork sInstance;
    private boolean            mInited = false;
    private boolean            mDebug;

    private String  admobAppId;
    private Context mCxt;

    private DcAdNetWork() {}

    @Keep
    public static DcAdNetWork getInstance() {
        // Fast path without locking. The synchronized block below checks again, so only one
        // instance is created when threads race.
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (DcAdNetWork.class) {
            if (sInstance == null) {
                sInstance = new DcAdNetWork();
            }
            return sInstance;
        }
    }

    @Keep
    public void init(@NonNull Context context, @NonNull Config builder) {
        // Only the context is checked; a null config fails at the first field read.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        // Nothing prevents a second call: it re-reads the config, runs platform setup again and
        // queues another preload.
        this.admobAppId = builder.admobAppId;
        this.mDebug = builder.debug;

        //init admob
        if (builder.mAdmobPlatformEnable) {
            MobileAds.initialize(context.getApplicationContext(), admobAppId);
        }

        //init appnext
        if (builder.mAppnextPlaformEnable) {
            Appnext.init(context.getApplicationContext());
        }

        //prefetch the gaid
        AdHelper.loadGoogleAdvertisingIdAsync(context);
        mInited = true;
        mCxt = context.getApplicationContext();

        //preload all ads
        SingleExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdPlacementFactory.preLoadAds();
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Context getContext() {
        // Calling this before init throws. Only the application context is stored and returned.
        if (mCxt == null) {
            throw new IllegalStateException("must call DcAdNetWork.init()");
        }
        return mCxt.getApplicationContext();
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isDebug() {
        return mDebug;
    }

    @Keep
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isInited() {
        return mInited;
    }

    /**
     * Builder passed to init. Both platforms start enabled, and the AdMob app ID stays null until
     * admobConfig is called.
     */
    public static final class Config {
        private String  admobAppId;
        private boolean debug;
        private boolean mAdmobPlatformEnable;
        private boolean mAppnextPlaformEnable;

        @Keep
        public Config() {
            mAdmobPlatformEnable = true;
            mAppnextPlaformEnable = true;
        }

        @Keep
        public @NonNull
        Config setAdmobAdEnable(boolean enable) {
            mAdmobPlatformEnable = enable;
            return this;
        }

        @Keep
        public @NonNull
        Config setAppnextAdEnable(boolean enable) {
            mAppnextPlaformEnable = enable;
            return this;
        }

        @Keep
        public @NonNull
        Config admobConfig(@NonNull String adId) {
            admobAppId = adId;
            return this;
        }

        @Keep
        public @NonNull
        Config debug(boolean isDebug) {
            debug = isDebug;
            return this;
        }
    }
}
