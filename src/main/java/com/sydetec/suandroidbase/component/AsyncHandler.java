/*
 * Runs tasks on one shared background-priority thread, created on the first getInstance call by
 * the holder class's static initializer. The constructor starts the thread before reading its
 * looper, so the Handler is bound to that thread and postDelayed queues runnables there.
 */
package com.sydetec.suandroidbase.component;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

public class AsyncHandler extends HandlerThread implements Handler.Callback {
    private static final String TAG = AsyncHandler.class.getSimpleName();
    private final Handler mHandler;

    private AsyncHandler() {
        super("AsyncHandler", Process.THREAD_PRIORITY_BACKGROUND);
        start();
        mHandler = new Handler(getLooper(), this);
    }

    public static AsyncHandler getInstance() {
        return SingletonInstanceHolder.INSTANCE;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runnables posted through postDelayed bypass this callback, so it only sees plain
        // messages.
        return false;
    }

    public void postDelayed(Runnable r, long delayMillis) {
        if (mHandler == null) {
            Log.e(TAG, "AsyncHandler post method have error");
        } else {
            mHandler.postDelayed(r, delayMillis);
        }
    }

    private static class SingletonInstanceHolder {
        static final AsyncHandler INSTANCE = new AsyncHandler();
    }
}
