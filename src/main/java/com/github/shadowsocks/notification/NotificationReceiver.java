/*
 * Builds broadcast PendingIntents for three kinds of notification tap and handles them when they
 * arrive. Each factory targets this receiver with its own action, puts any detail in an extra, and
 * uses FLAG_UPDATE_CURRENT. As a result, a new intent for the same notification id replaces the
 * extras of the earlier one. onReceive logs an event chosen by the action, then opens the app. An
 * unknown action returns before anything is opened.
 */
package com.github.shadowsocks.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.github.shadowsocks.splash.SplashActivity;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;

/**
 * Receives notification clicks (each notification's id is its request code): logs the click and
 * opens the app through SplashActivity.startNotificationClicked.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String ACTION_TIME_REMIND_CLICK = "com.github.shadowsocks.notification.TIME_REMIND_CLICK";
    private static final String ACTION_PERMANENT_CLICK = "com.github.shadowsocks.notification.PERMANENT_CLICK";
    private static final String ACTION_NETWORK_CHANGE_CLICK = "com.github.shadowsocks.notification.NETWORK_CHANGE_CLICK";
    private static final String EXTRA_ID_NUM = "extra_id_num";
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * idNum is stored as an extra and later logged as a string, so 3 is logged as "3".
     */
    public static PendingIntent createTimeRemindClickIntent(Context context, int idNum, int notificationId) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION_TIME_REMIND_CLICK);
        intent.putExtra(EXTRA_ID_NUM, idNum);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * type 1 is the connected notification, 2 the disconnected one.
     */
    public static PendingIntent createPermanentClickIntent(Context context, int type, int notificationId) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION_PERMANENT_CLICK);
        intent.putExtra(EXTRA_TYPE, type);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createNetworkChangeClickIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION_NETWORK_CHANGE_CLICK);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_TIME_REMIND_CLICK.equals(action)) {
            // A missing extra is logged as "0".
            FirebaseStatistics.onEvent("Timing_niitfication_click", "Time_notification_id_click", String.valueOf(intent.getIntExtra(EXTRA_ID_NUM, 0)));
        } else if (ACTION_PERMANENT_CLICK.equals(action)) {
            // Any type other than 1 logs the off event, including a missing extra, which reads as
            // 0.
            FirebaseStatistics.onEvent(intent.getIntExtra(EXTRA_TYPE, 0) == 1 ? "Permanent_click_on" : "Permanent_click_off");
        } else if (ACTION_NETWORK_CHANGE_CLICK.equals(action)) {
            FirebaseStatistics.onEvent("new_network_notification_click");
        } else {
            // An intent with any other action, or with no action, logs nothing and opens nothing.
            return;
        }
        // Reached for each of the three known actions, after its event is logged.
        SplashActivity.Companion.startNotificationClicked(context);
    }
}
