/*
 * Builds and posts the app's notifications through the system NotificationManager. It covers a
 * time reminder with a randomly chosen text under id 111, a network change notice under id 113,
 * and an ongoing connection-off notification that is returned to the caller rather than posted.
 * Each method first creates its Android O notification channel if it is missing, fills a
 * NotificationCompat builder, and posts under a fixed id, so the matching cancel method can remove
 * it by that same id. Click intents come from NotificationReceiver factory methods. Firebase
 * events record each send and each arrival.
 */
package com.github.shadowsocks.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import java.util.Random;

public class NotificationHelper {

    /**
     * 发送一个时间提醒通知
     */
    public static void sendTimeRemindNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, so older versions skip this; the lookup means the
        // channel is created only on the first send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm != null && nm.getNotificationChannel("channel_id_time_remind") == null) {
                NotificationChannel mChannel = new NotificationChannel("channel_id_time_remind", "channel_name_time_remind", NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(mChannel);
            }
        }

        // Fixed id 111 is shared with cancelTimeRemindNotification; posting again with it replaces
        // the reminder already shown instead of adding a second one.
        int notificationId = 111;
        // nextInt(8) yields 0..7, so idNum is 1..8; for example 3 selects the title and text
        // resources whose names end in _3 below.
        int idNum = new Random().nextInt(8) + 1;
        FirebaseStatistics.onEvent("Timing_niitfication_send", "Time_notification_id_send", String.valueOf(idNum));
        // Resource ids are looked up by name at runtime, so string resources with suffixes _1
        // through _8 must exist for both the title and the content text.
        final int titleId = context.getResources().getIdentifier("notification_time_remind_content_title_" + idNum, "string", context.getPackageName());
        final int contentId = context.getResources().getIdentifier("notification_time_remind_content_text_" + idNum, "string", context.getPackageName());
        String bigContent = context.getString(contentId);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification_time);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_time_remind");
        // PRIORITY_MAX applies on devices before O; from O on, the channel's low importance
        // governs. BigTextStyle shows the full text when expanded, while the same text serves as
        // the collapsed line.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(getTimeRemindContentIntent(context, idNum, notificationId))
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigContent));

        mBuilder.setContentTitle(context.getString(titleId));
        mBuilder.setContentText(bigContent);

        // Building or posting can throw; the exception is printed and the arrive event is then not
        // logged, so send and arrive counts can differ.
        try {
            Notification n = mBuilder.build();
            if (nm != null && n != null) {
                nm.notify(notificationId, mBuilder.build());
                // Logged with the same idNum as the send event, so each text variant's sends can
                // be paired with its arrivals.
                FirebaseStatistics.onEvent("Timing_niitfication_arrive", "Time_notification_id_arrive", String.valueOf(idNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送一个网络切换通知
     */
    public static void sendNetworkChangedNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the connect channel shared with the ongoing connection notification, not the
            // reminder channel.
            if (nm != null && nm.getNotificationChannel("channel_id_connect") == null) {
                NotificationChannel mChannel = new NotificationChannel("channel_id_connect", "channel_name_connect", NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(mChannel);
            }
        }

        // The send event is logged before building, so it counts even when posting later fails.
        FirebaseStatistics.onEvent("new_network_notification_send");
        // Id 113 is the one cancelNetworkChangedNotification removes.
        int notificationId = 113;
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification_change_net);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_connect");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(getNetworkChangeContentIntent(context, notificationId))
                .setWhen(System.currentTimeMillis());

        mBuilder.setContentTitle(context.getString(R.string.notification_network_type_changed_content_title));
        mBuilder.setContentText(context.getString(R.string.notification_network_type_changed_content_text));

        try {
            Notification n = mBuilder.build();
            if (nm != null && n != null) {
                nm.notify(notificationId, mBuilder.build());
                FirebaseStatistics.onEvent("new_network_notification_arrive");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the chosen variant number and the notification id to NotificationReceiver, which
     * builds the click PendingIntent.
     */
    private static PendingIntent getTimeRemindContentIntent(Context context, int idNum, int notificationId) {
        return NotificationReceiver.createTimeRemindClickIntent(context, idNum, notificationId);
    }

    /**
     * Package-private so StickyNotificationService can use it too; that service passes type 1 when
     * connected and 2 when disconnected.
     */
    static PendingIntent getPermanentContentIntent(Context context, int type, int notificationId) {
        return NotificationReceiver.createPermanentClickIntent(context, type, notificationId);
    }

    private static PendingIntent getNetworkChangeContentIntent(Context context, int notificationId) {
        return NotificationReceiver.createNetworkChangeClickIntent(context, notificationId);
    }

    /**
     * 关闭时间提醒的通知
     */
    public static void cancelTimeRemindNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the same fixed id the sender posted with; if nothing is shown, cancel does
        // nothing.
        if (nm != null) {
            nm.cancel(111);
        }
    }

    /**
     * 关闭网络切换的通知
     */
    public static void cancelNetworkChangedNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 113 must stay equal to the one sendNetworkChangedNotification posts with.
        if (nm != null) {
            nm.cancel(113);
        }
    }

    /**
     * 创建一个当前连接状态的Notification
     */
    public static Notification createServiceForegroundNotification(Context context) {
        // Nothing is posted here; the caller decides how to show the returned notification.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm != null && nm.getNotificationChannel("channel_id_connect") == null) {
                NotificationChannel mChannel = new NotificationChannel("channel_id_connect", "channel_name_connect", NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(mChannel);
            }
        }

        Notification n = null;
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification_connect_off);

        // Always the disconnected icon and texts, with type 2 and id 112 for the click intent, the
        // same values StickyNotificationService uses for its off state.
        final int titleId = R.string.notification_connect_off_content_title;
        final int contentId = R.string.notification_connect_off_content_text;
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_connect");
        // Ongoing and not auto-cancelled, so tapping does not dismiss it and it stays in the
        // shade.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(getPermanentContentIntent(context, 2, 112))
                .setWhen(System.currentTimeMillis());

        mBuilder.setContentTitle(context.getString(titleId));
        mBuilder.setContentText(context.getString(contentId));

        try {
            n = mBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when build threw, so callers must handle a null result.
        return n;
    }

}
