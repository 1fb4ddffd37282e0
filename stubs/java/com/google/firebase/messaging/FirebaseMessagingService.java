// Stand-in for Firebase's FirebaseMessagingService (Google's servers): a Service that hands a MESSAGING_EVENT intent's extras to onMessageReceived (or onDeletedMessages / onMessageSent by message_type) on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Intents are dispatched by message_type on one worker thread shared by every instance, and each
 * start id is stopped once its message has been handled.
 */
public class FirebaseMessagingService extends Service {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !"com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        final Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String type = extras.getString("message_type");
                if ("deleted_messages".equals(type)) {
                    onDeletedMessages();
                } else if ("send_event".equals(type)) {
                    onMessageSent(extras.getString("google.message_id"));
                } else {
                    onMessageReceived(new RemoteMessage(extras));
                }
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
