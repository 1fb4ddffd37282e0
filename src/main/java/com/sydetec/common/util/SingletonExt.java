package com.sydetec.common.util;

/**
 * Like {@link Singleton}, but create() takes an argument. Only the argument of the first get() is
 * used; later arguments are ignored.
 */
public abstract class SingletonExt<T, A> {
    private T mInstance;

    protected abstract T create(A arg);

    public final T get(A arg) {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create(arg);
            }
            return mInstance;
        }
    }
}
