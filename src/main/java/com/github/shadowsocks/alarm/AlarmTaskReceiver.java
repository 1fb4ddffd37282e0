/*
 * Tasks are held in a static map keyed by class name, and the alarm intent carries that name as an
 * extra. When the alarm fires, the receiver looks the task up in the map.
 */
package com.github.shadowsocks.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs IAlarmTask implementations: schedule() sets a repeating alarm from the task's first trigger
 * time and interval, and each alarm that arrives here runs the task's doWork().
 */
public class AlarmTaskReceiver extends BroadcastReceiver {
    private static final String EXTRA_TASK = "extra_task";
    /**
     * Kept only in memory: after the process restarts, onReceive finds nothing for an alarm until
     * schedule runs again.
     */
    private static final Map<String, IAlarmTask> sTasks = new HashMap<>();

    public static void schedule(Context context, IAlarmTask task) {
        String name = task.getClass().getName();
        sTasks.put(name, task);
        Intent intent = new Intent(context, AlarmTaskReceiver.class);
        intent.putExtra(EXTRA_TASK, name);
        // The name's hash as request code gives each task class its own PendingIntent; scheduling
        // the same class again updates its extras, and setRepeating replaces that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, name.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; an alarm that falls due while it sleeps is delivered at
        // the next wake-up.
        alarmManager.setRepeating(AlarmManager.RTC, task.getNextTriggerAt(), task.getInterval(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IAlarmTask task = sTasks.get(intent.getStringExtra(EXTRA_TASK));
        if (task != null) {
            task.doWork();
        }
    }
}
