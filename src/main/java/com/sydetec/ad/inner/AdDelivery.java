package com.sydetec.ad.inner;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.sydetec.ad.entity.strategy.Ad;

import java.util.concurrent.Executor;

/**
 * encapsulating ad data events  to @{@link AdCallback};
 * such as {@link AdCallback#onAdLoaded(Ad ad)};
 * <p>
 * if ad loading at the main thread ,is no need to call {@link #deliver(AdCallback, Ad)};
 */
public class AdDelivery {

    private static AdDelivery sDefaultDelivery;

    private final Executor mPoster;

    /**
     * Created on first call and bound to the main looper, so every later deliver runs its callback
     * on the UI thread.
     */
    public static AdDelivery getDefaultDelivery() {
        if (sDefaultDelivery == null) {
            sDefaultDelivery = new AdDelivery(new Handler(Looper.getMainLooper()));
        }
        return sDefaultDelivery;
    }

    /**
     * Creates a new request delivery interface.
     *
     * @param handler {@link Handler} to post responses on
     */
    public AdDelivery(@NonNull final Handler handler) {
        mPoster = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * Only onAdLoaded is posted. It runs after deliver returns, never inline.
     */
    public void deliver(@NonNull final AdCallback callback, final Ad ad) {
        mPoster.execute(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }
}
