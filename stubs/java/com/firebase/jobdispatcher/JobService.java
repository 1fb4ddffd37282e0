// Stand-in for firebase-jobdispatcher's JobService (Google's servers): a Service that runs onStartJob when the dispatcher starts it, and stops once the job is finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private final Map<JobParameters, Integer> mRunning = new IdentityHashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * needsReschedule is ignored in this stub, which never retries; the library reschedules the
     * job by its retry strategy when it is true.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId;
        synchronized (mRunning) {
            startId = mRunning.remove(job);
        }
        if (startId != null) {
            stopSelfResult(startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !FirebaseJobDispatcher.ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getBundleExtra("extras");
        Job job = new Job.Builder().setTag(intent.getStringExtra("tag")).setService(getClass())
                .setExtras(extras != null ? extras : new Bundle()).build();
        synchronized (mRunning) {
            mRunning.put(job, startId);
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
