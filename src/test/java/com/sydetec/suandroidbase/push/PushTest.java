package com.sydetec.suandroidbase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.github.shadowsocks.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PUSH = "com.sydetec.push.message.ACTION.";

    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void firstStartHandsTheNewTokenToTheAppForSync() {
        Intent tokenEvent = next("com.google.firebase.INSTANCE_ID_EVENT");
        deliver(FCMInstanceIDService.class, tokenEvent);
        assertEquals("com.sydetec.push.message.ACTION.TOKEN_SYNC", next(PUSH).getAction());
    }

    @Test
    public void dataPayloadIsHandedOnAsIntents() {
        deliver(FCMMessageReceiverService.class, message()
                .putExtra("su_notification", "{\"title\":\"Hello\"}")
                .putExtra("su_job", "{\"jobTag\":\"sync\",\"extra\":{\"page\":2},\"lifetime\":\"FOREVER\",\"runOnWifi\":true}"));

        Intent notification = next(PUSH);
        assertEquals("com.sydetec.push.message.ACTION.NOTIFICATION_RECEIVED", notification.getAction());
        assertEquals("{\"title\":\"Hello\"}", notification.getStringExtra("EXTRA.NOTIFICATION_DATA"));
        assertFalse(notification.getBooleanExtra("EXTRA.NOTIFICATION_HANDLED", true));
        // No JobCreator claims the tag, so nothing is scheduled and the app gets the job unhandled.
        Intent job = next(PUSH);
        assertEquals("com.sydetec.push.message.ACTION.JOB_RECEIVED", job.getAction());
        assertEquals("{\"page\":2}", job.getStringExtra("EXTRA.JOB_DATA"));
        assertFalse(job.getBooleanExtra("EXTRA.JOB_HANDLED", true));
    }

    @Test
    public void jobWithoutExtraIsDroppedAndDeletedMessagesAskForSync() {
        deliver(FCMMessageReceiverService.class, message().putExtra("su_job", "{\"jobTag\":\"sync\"}"));
        deliver(FCMMessageReceiverService.class, message().putExtra("message_type", "deleted_messages"));

        // Messages are handled in order, so a job handed on would come first.
        assertEquals("com.sydetec.push.message.ACTION.SYNC", next(PUSH).getAction());
    }

    private static Intent message() {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890");
    }

    /** Google Play services starting the app's service with an event, as the system would. */
    private static void deliver(Class<? extends Service> service, Intent event) {
        Robolectric.buildService(service, event).create().startCommand(0, 1);
    }

    /** The next service start of the app whose action starts so (push messages are handled on a worker thread), or null. */
    private static Intent next(String action) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (started.getAction() != null && started.getAction().startsWith(action)) {
                    return started;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
