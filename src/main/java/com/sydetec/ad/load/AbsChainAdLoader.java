/*
 * Runs one ad platform as a link in a fallback chain. load wraps the caller's callback in a proxy,
 * builds a fresh strategy and may start a timer. A result before the timer fires goes to the
 * caller, while an error or the timer firing first passes the same caller callback to nextLoader.
 * Late results are cached or destroyed, decided by the shared flags hasTimeout, mLoaded and
 * mDestroyed.
 */
package com.sydetec.ad.load;

import android.os.CountDownTimer;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sydetec.ad.AdError;
import com.sydetec.ad.entity.strategy.Ad;
import com.sydetec.ad.entity.strategy.AdStrategy;
import com.sydetec.ad.inner.AdCallback;
import com.sydetec.ad.inner.DcAdInnerCallback;

/**
 * 适配责任链模式实现AdLoader;并加入数据校验层（主要包含数据请求：超时，成功，失败，广告成功缓存）；
 * abstract method to {@link #createAdStrategy()};
 */
public abstract class AbsChainAdLoader implements AdLoader {

    /**
     * Null marks the last link, which reports errors itself and never times out.
     */
    private AdLoader nextLoader;

    @CheckResult
    @NonNull
    protected abstract AdStrategy createAdStrategy();

    private AdCallback mProxyCallback;
    /**
     * Held so errors and timeouts can hand it on to nextLoader; cleared by destroy.
     */
    private DcAdInnerCallback mOriginCallback;


    private boolean useTimeout = false;
    private boolean hasTimeout = false;
    private boolean mLoaded = false;

    private AdLoadTimeoutTimer mTimer;
    protected final long DURATION = 2 * 1000L;
    private long mTimeout = DURATION;
    private boolean mDestroyed = false;
    /**
     * Read when the strategy is built and when a late ad arrives, so setCacheEnable must come
     * before load to reach the strategy.
     */
    protected boolean mCacheEnable = false;

    public AbsChainAdLoader(AdLoader nextLoader, boolean timeOutEnable, long timeout) {
        this.nextLoader = nextLoader;
        this.useTimeout = timeOutEnable;
        this.mTimeout = timeout;
    }

    public void setNextLoader(AdLoader adLoader) {
        this.nextLoader = adLoader;
    }

    public void setCacheEnable(boolean cacheEnable) {
        this.mCacheEnable = cacheEnable;
    }

    @Override
    public String getLoaderName() {
        return getClass().getSimpleName();
    }

    @Override
    public final void load(DcAdInnerCallback callback) {
        mOriginCallback = callback;

        // With nothing to fall back to, the last loader waits for its own result instead of timing
        // out.
        if (nextLoader == null) {
            useTimeout = false;
        }
        loadAdInternal(new AdCallback() {

            @Override
            public void onAdLoaded(Ad ad) {

                // Cancelling the timer here keeps onFinish from starting the next loader after a
                // success.
                if ((!hasTimeout && !mDestroyed)) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mLoaded = true;
                    if (mOriginCallback != null) {
                        mOriginCallback.onAdLoaded(ad);
                    }
                } else {
                    // A late ad is kept only if caching is on, this loader is still alive and the
                    // caller's onCacheTimeoutAd returns true; otherwise it is destroyed.
                    if (mCacheEnable && hasTimeout && !mDestroyed && mOriginCallback != null) {
                        boolean cached = mOriginCallback.onCacheTimeoutAd(ad);
                        if (!cached) {
                            ad.destroy();
                        }
                    } else {
                        ad.destroy();
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {

                if ((!hasTimeout && !mDestroyed)) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    if (mOriginCallback != null) {
                        // For a chain Fb then AM, an Fb error starts AM with the same callback;
                        // only AM, whose nextLoader is null, calls onError.
                        if (nextLoader != null) {
                            nextLoader.load(mOriginCallback);
                        } else {
                            mOriginCallback.onError(ad, error);
                        }
                    }
                } else {
                    // After a timeout the next loader was already started by the timer, so this
                    // failed ad is only destroyed.
                    ad.destroy();
                }
            }

            @Override
            public void onAdClick(Ad ad) {
                // Clicks are forwarded whatever the timeout state.
                if (mOriginCallback != null) {
                    mOriginCallback.onAdClick(ad);
                }
            }
        }, useTimeout);
    }

    private void loadAdInternal(AdCallback callback, boolean timeOut) {
        mProxyCallback = callback;
        // Clears the timeout and loaded flags so this load starts fresh.
        hasTimeout = false;
        mLoaded = false;
        AdStrategy adStrategy = createAdStrategy();
        // The listener and cache flag are set before loadAd so callbacks fired during it are not
        // lost; mLoaded lets a timer started afterwards skip the fallback.
        adStrategy.setAdListener(mInternalCallback);
        adStrategy.setCacheEnable(mCacheEnable);
        adStrategy.loadAd();
        if (timeOut) {
            mTimer = new AdLoadTimeoutTimer(mTimeout);
            mTimer.start();
        }
    }

    /**
     * The strategy keeps this fixed listener, which routes events to whichever proxy the latest
     * load installed.
     */
    private AdCallback mInternalCallback = new AdCallback() {
        @Override
        public void onAdLoaded(Ad ad) {
            if (mProxyCallback != null) {
                mProxyCallback.onAdLoaded(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            if (mProxyCallback != null) {
                mProxyCallback.onError(ad, error);
            }
        }

        @Override
        public void onAdClick(Ad ad) {
            if (mProxyCallback != null) {
                mProxyCallback.onAdClick(ad);
            }
        }
    };

    private void loadNext() {
        Log.d("AdLoader", "time out load next ad @" + getClass().getName());
        // Only the timer calls this; the errors-before-timeout path starts nextLoader directly.
        if (mOriginCallback != null && nextLoader != null) {
            nextLoader.load(mOriginCallback);
        }
    }

    @Override
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mOriginCallback = null;
        // Destroying cascades down the whole chain, and mDestroyed makes results that arrive later
        // get destroyed.
        if (null != nextLoader) {
            nextLoader.destroy();
        }
        nextLoader = null;
        mDestroyed = true;
    }

    /**
     * 数据校验层的定时器，主要适用按顺序请求平台数据，根据设置的超时时间T，在T时间内网络请求返回则正常返回广告；若T时间内网络未请求完成，则执行下一级广告平台；
     */
    private class AdLoadTimeoutTimer extends CountDownTimer {

        public AdLoadTimeoutTimer(long millisInFuture) {
            // Ticks every second go unused; only onFinish matters, for example once 2000 ms have
            // passed with a timeout of 2000.
            super(millisInFuture, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Set before loadNext so any later result from this loader is treated as late.
            hasTimeout = true;
            mTimer.cancel();
            if (!mLoaded) {
                loadNext();
                Log.w("AdLoader", "load ad time out ,load ad from next platfrom ;this loader:" +
                        getLoaderName() + "; next loader:" + (nextLoader != null ? nextLoader.getLoaderName() : null
                ));
            }
        }
    }
}
