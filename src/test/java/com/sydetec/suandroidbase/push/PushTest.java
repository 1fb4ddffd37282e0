package com.sydetec.suandroidbase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.firebase.jobdispatcher.JobParameters;
import com.github.shadowsocks.AppTestRule;
import com.sydetec.suandroidbase.push.job.JobCreator;
import com.sydetec.suandroidbase.push.job.JobManager;
import com.sydetec.suandroidbase.push.job.SuJob;
import com.sydetec.suandroidbase.push.job.SuJobService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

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

    @Test
    public void jobWithoutLifetimeIsScheduledForTheCreatorsJobService() throws Exception {
        // JobManager offers no way to register a creator, so the test adds one to its list.
        final SuJob sync = new SuJob();
        field(SuJob.class, "jobClazz").set(sync, SyncJobService.class);
        @SuppressWarnings("unchecked")
        List<JobCreator> creators = (List<JobCreator>) field(JobManager.class, "mJobCreators")
                .get(JobManager.instance(RuntimeEnvironment.getApplication()));
        JobCreator creator = tag -> "sync".equals(tag) ? sync : null;
        creators.add(creator);
        try {
            deliver(FCMMessageReceiverService.class, message().putExtra("su_job", "{\"jobTag\":\"sync\",\"extra\":{\"page\":2}}"));

            Intent job = next(PUSH);
            assertEquals("com.sydetec.push.message.ACTION.JOB_RECEIVED", job.getAction());
            assertTrue(job.getBooleanExtra("EXTRA.JOB_HANDLED", false));
        } finally {
            creators.remove(creator);
            // the dispatcher starts the job, so none of this test's stays pending
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unreadableJobsAreDroppedAndTheirMessagesHandledToTheEnd() {
        Service malformed = deliver(FCMMessageReceiverService.class, message().putExtra("su_job", "{\"jobTag\":\"sync\",\"extra\":"));
        Service textExtra = deliver(FCMMessageReceiverService.class, message().putExtra("su_job", "{\"jobTag\":\"sync\",\"extra\":\"page=2\"}"));
        deliver(FCMMessageReceiverService.class, message().putExtra("message_type", "deleted_messages"));

        // Messages are handled in order, so each one before has been handled to its end, where
        // the service stops itself (a crash skips that), and handed on no job.
        assertEquals("com.sydetec.push.message.ACTION.SYNC", next(PUSH).getAction());
        assertTrue(shadowOf(malformed).isStoppedBySelf());
        assertTrue(shadowOf(textExtra).isStoppedBySelf());
    }

    private static Intent message() {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890");
    }

    /** Google Play services starting the app's service with an event, as the system would. */
    private static Service deliver(Class<? extends Service> service, Intent event) {
        return Robolectric.buildService(service, event).create().startCommand(0, 1).get();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A job service that a JobCreator names for the tag. */
    public static final class SyncJobService extends SuJobService {
        @Override
        public boolean onStartJob(JobParameters job) {
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters job) {
            return false;
        }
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
