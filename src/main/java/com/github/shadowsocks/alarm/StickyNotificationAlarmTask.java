/*
 * A repeating task that starts at 01:10 of the current day and repeats every half hour. On each
 * run it asks StickyNotificationService to update, using the application's device context.
 */
package com.github.shadowsocks.alarm;

import android.app.AlarmManager;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.notification.StickyNotificationService;
import com.sydetec.suandroidbase.utils.LogUtils;

import java.util.Calendar;

public class StickyNotificationAlarmTask implements IAlarmTask {


    @Override
    public long getNextTriggerAt() {
        // Keeps today's date and replaces only the time of day, so once 01:10 has passed the
        // result lies in the past; e.g. called at 15:00 it returns 01:10 of that same day.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 1);
        now.set(Calendar.MINUTE, 10);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    @Override
    public long getInterval() {
        return AlarmManager.INTERVAL_HALF_HOUR;
    }

    @Override
    public void doWork() {
        LogUtils.d("Alarm", "StickyNotificationAlarmTask doWork");
        StickyNotificationService.startForUpdate(PrivateWifiApplication.app.getDeviceContext());
    }
}
