package com.sydetec.suandroidbase.component;

import android.support.annotation.NonNull;

import com.sydetec.common.util.Singleton;

import java.util.ArrayList;
import java.util.Iterator;

public class AppExitHelper {
    private static final Singleton<AppExitHelper> gInstance = new Singleton<AppExitHelper>() {
        @Override
        protected AppExitHelper create() {
            return new AppExitHelper();
        }
    };

    private ArrayList<OnDestroyListener> mListeners;

    private AppExitHelper() {

    }

    public static AppExitHelper getInstance() {
        return gInstance.get();
    }

    /**
     * Synchronized so concurrent first registrations share one list; a listener already present
     * (by equals) is skipped, so it runs once per exit.
     */
    public final void registerDestroyListener(@NonNull OnDestroyListener listener) {
        synchronized (this) {
            if (mListeners == null) {
                mListeners = new ArrayList<>();
            }

            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Listeners run in registration order, and one throwing does not stop the rest. The list is
     * taken and dropped under the registration lock, so one registered meanwhile (from another
     * thread or a listener) starts a new list, and gInstance.release() is then called. Does
     * nothing if nothing was registered.
     */
    public final void onAppExit() {
        ArrayList<OnDestroyListener> listeners;
        synchronized (this) {
            listeners = mListeners;
            mListeners = null;
        }
        if (listeners != null) {
            Iterator<OnDestroyListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                OnDestroyListener listener = iterator.next();
                try {
                    listener.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            listeners.clear();

            gInstance.release();
        }
    }
}
