/*
 * Keeps the app's connection status notification shown by running as a foreground started service.
 * Callers use the three static start methods, each of which puts an action string in the intent.
 * onStartCommand dispatches on that action to post the connected or disconnected notification, or
 * to pick one from ConnectStateManager's current state. Every variant uses notification id 112 and
 * the shared connect channel, so each call replaces the notification already shown through
 * startForeground.
 */
package com.github.shadowsocks.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.github.shadowsocks.manager.ConnectStateManager;
import com.sydetec.common.lang.StringUtils;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.sydetec.suandroidbase.utils.LogUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class StickyNotificationService extends Service {

    /**
     * Intent extra key carrying one of the three action values below; onStartCommand matches them
     * by exact string.
     */
    private static final String KEY_ACTION = "action";
    private static final String EXTRA_ACTION_CONNECT_ON = "extra.action.connect.on";
    private static final String EXTRA_ACTION_CONNECT_OFF = "extra.action.connect.off";
    private static final String EXTRA_ACTION_UPDATE = "extra.action.update";
    /**
     * Last notification built, overwritten on every post.
     */
    private Notification notification;
    /**
     * Set in onCreate, which runs before any onStartCommand, and checked for null before posting.
     */
    private NotificationManager nm;

    /**
     * for connect ON notification
     */
    public static void startForConenctOn(Context context) {
        // startService creates the service if it is not running, then delivers this intent to
        // onStartCommand.
        Intent intent = new Intent(context, StickyNotificationService.class);
        intent.putExtra(KEY_ACTION, EXTRA_ACTION_CONNECT_ON);
        context.startService(intent);
    }

    /**
     * for connect OFF notification
     */
    public static void startForConenctOff(Context context) {
        Intent intent = new Intent(context, StickyNotificationService.class);
        intent.putExtra(KEY_ACTION, EXTRA_ACTION_CONNECT_OFF);
        context.startService(intent);
    }

    /**
     * 根据当前连接状态更新通知
     */
    public static void startForUpdate(Context context) {
        Intent intent = new Intent(context, StickyNotificationService.class);
        // Lets callers refresh the notification without knowing the state; update() reads the
        // state itself.
        intent.putExtra(KEY_ACTION, EXTRA_ACTION_UPDATE);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same channel id as NotificationHelper's connect channel, so whichever runs first
            // creates it and the other finds it.
            if (nm != null && nm.getNotificationChannel("channel_id_connect") == null) {
                NotificationChannel mChannel = new NotificationChannel("channel_id_connect", "channel_name_connect", NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(mChannel);
            }
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A null intent, as the system passes when it restarts a sticky service, yields no action
        // and posts nothing.
        String action = intent == null ? null : intent.getStringExtra(KEY_ACTION);

        if (StringUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Action values that match no case fall through and change nothing.
        switch (action) {
            case EXTRA_ACTION_CONNECT_ON:
                LogUtils.d("Alarm", "[StickyNotificationService] EXTRA_ACTION_CONNECT_ON");
                sendConnectOnNotification(true);
                break;
            case EXTRA_ACTION_CONNECT_OFF:
                LogUtils.d("Alarm", "[StickyNotificationService] EXTRA_ACTION_CONNECT_OFF");
                sendConnectOnNotification(false);
                break;
            case EXTRA_ACTION_UPDATE:
                LogUtils.d("Alarm", "[StickyNotificationService] EXTRA_ACTION_UPDATE");
                update();
                break;
        }

        // By this point the chosen notification has already been posted; super supplies the
        // default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 根据信息的最新状态，重新发一条通知
     */
    private void update() {
        // The state is read at call time, so a refresh shows whatever ConnectStateManager reports
        // at that moment.
        if (ConnectStateManager.Companion.isConnected()) {
            sendConnectOnNotification(true);
        } else {
            sendConnectOnNotification(false);
        }
    }

    /**
     * isConnectOn true selects the connected icon, texts and type 1; false selects the off ones
     * and type 2. The result is then used to promote the service to the foreground.
     */
    private void sendConnectOnNotification(boolean isConnectOn){
        final Bitmap largeIcon;
        final int titleId;
        final int contentId;
        // Id 112 is also the id NotificationHelper gives the click intent of its own connect-off
        // notification.
        final int notificationId = 112;
        final int notificationType;
        if (isConnectOn) {
            largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notification_connect);
            titleId = R.string.notification_connect_on_content_title;
            contentId = R.string.notification_connect_on_content_text;
            notificationType = 1;
        } else {
            largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notification_connect_off);
            titleId = R.string.notification_connect_off_content_title;
            contentId = R.string.notification_connect_off_content_text;
            notificationType = 2;
        }

        // The service itself is the context; the channel was created in onCreate.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "channel_id_connect");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(NotificationHelper.getPermanentContentIntent(this, notificationType, notificationId))
                .setWhen(System.currentTimeMillis());

        mBuilder.setContentTitle(getString(titleId));
        mBuilder.setContentText(getString(contentId));

        try {
            notification = mBuilder.build();
            if (nm != null && notification != null) {
                // Calling startForeground again with id 112 replaces the earlier notification,
                // which is how on, off and update switch the shown state.
                startForeground(notificationId, notification);
                // Logged only after a successful foreground post; if an exception is thrown, it is
                // printed and this event is skipped.
                FirebaseStatistics.onEvent("Permanent_view");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
