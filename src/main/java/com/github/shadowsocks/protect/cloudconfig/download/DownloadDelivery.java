/*
 * Moves download results off OkHttp's worker threads onto a Handler's thread. The shared default
 * instance posts to the main looper, so DownloadCallback methods run on the UI thread.
 */
package com.github.shadowsocks.protect.cloudconfig.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class DownloadDelivery {
    private final Executor mPoster;
    private static DownloadDelivery sDefaultDelivery;

    /**
     * Created lazily on first use and reused for every later delivery.
     */
    public static DownloadDelivery getDefaultDelivery() {
        if (sDefaultDelivery == null)
            sDefaultDelivery = new DownloadDelivery(new Handler(Looper.getMainLooper()));
        return sDefaultDelivery;
    }

    /**
     * Creates a new delivery interface.
     *
     * @param handler Handler used for executing delivery {@link Runnable}s
     */
    public DownloadDelivery(@NonNull final Handler handler) {
        // Make an Executor that just wraps the handler.
        mPoster = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                handler.post(command);
            }
        };
    }


    /**
     * The success flag chooses which callback method runs, once, when the Handler processes the
     * posted Runnable.
     */
    public void deliver(@NonNull final DownloadCallback callback, final boolean success) {
        mPoster.execute(new Runnable() {
            @Override
            public void run() {
                if (success)
                    callback.onSuccess();
                else
                    callback.onFailed();
            }
        });
    }
}
