/*
 * Robolectric tests for two notifications: the sticky one posted under id 112 and the
 * network-changed one posted under id 113. The app's own entry points post them, and the tests
 * read them back through the shadow of `nm`. Each test compares the posted title with a string
 * resource. Where a click or an alarm is involved, it fires the stored PendingIntent, steps the
 * host and checks which activity ends up on top. The rule and the `app` and `nm` fields give every
 * test the same application and notification manager.
 */
package com.github.shadowsocks.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;

import com.github.shadowsocks.AppTestRule;
import com.github.shadowsocks.alarm.AlarmTaskReceiver;
import com.github.shadowsocks.home.HomeActivity;
import com.github.shadowsocks.manager.ConnectStateManager;
import com.github.shadowsocks.splash.SplashActivity;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched once from the Robolectric application, so shadowOf(nm) in every test sees what the
     * code under test posted through the same service.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void stickyNotificationTurnsOnAndOffAndItsClickOpensTheSplash() throws Exception {
        // The start call alone has not posted anything yet; the host step lets the queued service
        // work run before the title is read.
        StickyNotificationService.startForConenctOn(app);
        Host.step();
        assertEquals(app.getString(R.string.notification_connect_on_content_title), title(112));

        StickyNotificationService.startForConenctOff(app);
        Host.step();
        assertEquals(app.getString(R.string.notification_connect_off_content_title), title(112));
        // The off-state notification keeps FLAG_ONGOING_EVENT set, so it stays as an ongoing entry
        // in both states rather than being removed when the VPN disconnects.
        assertTrue((shadowOf(nm).getNotification(112).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Sending the stored content intent and stepping starts whatever the PendingIntent
        // targets; from this notification that is the splash, not home.
        shadowOf(nm).getNotification(112).contentIntent.send();
        Host.step();
        assertTrue(Host.top() instanceof SplashActivity);
    }

    @Test
    public void alarmSetAtStartRefreshesTheStickyNotificationFromTheConnectState() throws Exception {
        // The alarm is picked by the component its PendingIntent targets, so any other alarms
        // scheduled at start are passed over; if none matches, alarm stays null and the interval
        // check throws a NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.operation != null && new ComponentName(app, AlarmTaskReceiver.class).equals(shadowOf(a.operation).getSavedIntent().getComponent())) {
                alarm = a;
            }
        }
        // A half-hour interval means the refresh repeats every 30 minutes once set at start.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);

        // Fired with the connect state left as the rule set it, the refresh shows the off title;
        // after connectState is set to 2 the same alarm shows the on title, so the receiver reads
        // the state on each firing.
        alarm.operation.send();
        Host.step();
        assertEquals(app.getString(R.string.notification_connect_off_content_title), title(112));

        ConnectStateManager.connectState = 2;
        alarm.operation.send();
        Host.step();
        assertEquals(app.getString(R.string.notification_connect_on_content_title), title(112));
    }

    @Test
    public void networkChangedNotificationClickWhileTheAppIsInFrontGoesStraightHome() throws Exception {
        // The title is read without a host step, so this notification is posted synchronously by
        // the helper call.
        NotificationHelper.sendNetworkChangedNotification(app);
        assertEquals(app.getString(R.string.notification_network_type_changed_content_title), title(113));

        // The shadow ActivityManager reports a single task with HomeActivity on top, which the
        // click handler takes as the app being in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PendingIntent click = shadowOf(nm).getNotification(113).contentIntent;
        click.send();
        Host.step();
        assertTrue(Host.top() instanceof HomeActivity);
    }

    /**
     * Reads EXTRA_TITLE from the posted notification; String.valueOf turns a missing title into
     * the text "null" so the assertEquals fails on the text, while a missing notification throws a
     * NullPointerException on extras.
     */
    private String title(int id) {
        return String.valueOf(shadowOf(nm).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
