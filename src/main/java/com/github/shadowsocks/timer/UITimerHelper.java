/*
 * Runs the app's single countdown of remaining usage time and fans its ticks out to registered
 * listeners. startTimer reads total and used time from TimerConfig, then a CountDownTimer adds one
 * second to mUsedTime per tick and reports remaining and used time. Each listener gets one
 * 15-minute and one 5-minute warning, tracked by its own flags, until stopTimer clears them. When
 * no time is left, or VpnConfig reports the out-of-free-time mode, listeners are told at once that
 * time is over.
 */
package com.github.shadowsocks.timer;

import android.os.CountDownTimer;

import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.sydetec.common.android.DateUtil;
import com.sydetec.common.util.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class UITimerHelper {

    /**
     * Listeners in the order they were registered; addUITimerListener keeps each at most once.
     */
    private List<OnUITimerListener> mListeners;

    /**
     * Null when no countdown is running; startTimer uses this to avoid starting a second one.
     */
    private CountDownTimer mRemainTimer; //剩余时间事件
    private long mAllTime;
    private long mUsedTime;

    /**
     * One shared instance, built by the Singleton holder's create() and reached only through
     * get().
     */
    private static final Singleton<UITimerHelper> singleton = new Singleton<UITimerHelper>() {
        @Override
        protected UITimerHelper create() {
            return new UITimerHelper();
        }
    };

    public static UITimerHelper get() {
        return singleton.get();
    }

    private UITimerHelper() {
        mListeners = new ArrayList<>();
    }

    /**
     * Formats the given milliseconds as HH:mm:ss through DateUtil, passing the default time zone's
     * display name.
     */
    public String formatUsedTime(long curTime) {
        return DateUtil.simpleFormat(TimeZone.getDefault().getDisplayName(), curTime, "HH:mm:ss");
    }

    /**
     * Cancels any running countdown first, because startTimer returns early while one exists; it
     * then restarts from fresh TimerConfig values.
     */
    public void resetTimer() {
        if (mRemainTimer != null) {
            mRemainTimer.cancel();
            mRemainTimer = null;
        }
        startTimer();

    }

    /**
     * Pushes the stored remaining and used time to each listener without touching the running
     * countdown.
     */
    public void reInitTimer() {
        for (OnUITimerListener onUITimerListener : mListeners) {
            onUITimerListener.curTime(TimerConfig.Companion.getAllTime() - TimerConfig.Companion.getUsedTime(), TimerConfig.Companion.getUsedTime());
        }
    }

    public void startTimer() {

        if (mRemainTimer != null) {
            return;
        }
        final long allTime = TimerConfig.Companion.getAllTime();
        final long usedTime = TimerConfig.Companion.getUsedTime();
        mUsedTime = usedTime;
        mAllTime = allTime;
        // The countdown runs 1111 ms longer than the time left. For example, with 3600000 total
        // and 3598000 used, 2000 ms remain and the timer is set to 3111.
        final long startTime = allTime - usedTime + 1111;

        if (allTime - usedTime > 0 && !VpnConfig.Companion.isUseOutFreeTime()) {
            mRemainTimer = new CountDownTimer(startTime, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // The first tick arrives almost as soon as the timer starts, so less than 400
                    // ms has passed and it adds nothing; each later tick adds one second.
                    if (startTime - millisUntilFinished > 400) {
                        mUsedTime = mUsedTime + 1000;
                    }
                    for (final OnUITimerListener onUITimerListener : mListeners) {
                        long remain = mAllTime - mUsedTime;
                        onUITimerListener.curTime(remain, mUsedTime);
                        // If the time left is already at or under 5 minutes, both the 5-minute and
                        // the 15-minute warnings fire on the same tick, the 5-minute one first.
                        if (remain <= 5*60*1000 && !onUITimerListener.isHasCall5Mins) {
                            onUITimerListener.isHasCall5Mins = true;
                            onUITimerListener.timeIs5Min();
                        }
                        if (remain <= 15*60*1000 && !onUITimerListener.isHasCall15Mins) {
                            onUITimerListener.isHasCall15Mins = true;
                            onUITimerListener.timeIs15Min();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    for (final OnUITimerListener onUITimerListener : mListeners) {
                        onUITimerListener.timeIsOver();
                    }

                    for (final OnUITimerListener onUITimerListener : mListeners) {
                        onUITimerListener.curTime(0, mUsedTime);
                    }
                    // Clears the field so a later startTimer can begin a new countdown.
                    mRemainTimer = null;
                }
            };
            mRemainTimer.start();
        } else {//用时大于等于剩余时间了
            for (final OnUITimerListener onUITimerListener : mListeners) {
                onUITimerListener.timeIsOver();
            }

            for (final OnUITimerListener onUITimerListener : mListeners) {
                onUITimerListener.curTime(0, mUsedTime);
            }
        }


    }

    /**
     * Also resets each listener's warning flags, so the warnings fire again on the next run.
     */
    public void stopTimer() {
        if (mRemainTimer != null) {
            mRemainTimer.cancel();
            mRemainTimer = null;
        }

        for (OnUITimerListener listener : mListeners) {
            listener.isHasCall15Mins = false;
            listener.isHasCall5Mins = false;

        }
    }

    public void removeListener(OnUITimerListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void removeAllListener() {
        mListeners.removeAll(mListeners);
    }

    /**
     * Re-adding a listener moves it to the end of the list instead of adding it twice; returns
     * this for chaining.
     */
    public UITimerHelper addUITimerListener(OnUITimerListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
        mListeners.add(listener);
        return this;
    }

}
