// Replacement for RxBus (not served): a small event bus; register finds the @Subscribe methods, post calls each registered one whose parameter type takes the event, on the main looper.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * register scans the target's class chain for annotated one-parameter methods, keyed by object
 * identity, and post queues a main-looper call for each one whose parameter type accepts the
 * event, so delivery is deferred even when posting from the main thread. Each delivery rechecks
 * registration before invoking and rethrows what the method throws.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (mSubscribers) {
            mSubscribers.put(target, methods);
        }
    }

    public void unregister(Object target) {
        synchronized (mSubscribers) {
            mSubscribers.remove(target);
        }
    }

    public void post(final Object event) {
        synchronized (mSubscribers) {
            for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        deliver(entry.getKey(), method, event);
                    }
                }
            }
        }
    }

    private void deliver(final Object target, final Method method, final Object event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSubscribers) {
                    // an object unregistered before delivery no longer hears the event
                    if (!mSubscribers.containsKey(target)) {
                        return;
                    }
                }
                try {
                    method.invoke(target, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        });
    }
}
