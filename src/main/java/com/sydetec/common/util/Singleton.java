package com.sydetec.common.util;

/**
 * Lazily creates one instance on the first get(). release() drops it, so the next get() creates a
 * new one.
 */
public abstract class Singleton<T> {
    private T mInstance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create();
            }
            return mInstance;
        }
    }

    public final void release() {
        synchronized (this) {
            mInstance = null;
        }
    }
}
