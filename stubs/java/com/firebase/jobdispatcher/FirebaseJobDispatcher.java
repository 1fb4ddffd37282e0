// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (Google's servers): a scheduled job starts its JobService (startService with the tag and extras) on the main looper once its trigger window opens; constraints are not waited for.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private final Context mContext;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mContext = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(final Job job) {
        if (job.service == null || TextUtils.isEmpty(job.tag)) {
            return SCHEDULE_RESULT_BAD_SERVICE;
        }
        synchronized (PENDING) {
            Runnable pending = PENDING.get(job.tag);
            if (pending != null) {
                if (!job.replaceCurrent) {
                    return SCHEDULE_RESULT_SUCCESS;
                }
                HANDLER.removeCallbacks(pending);
            }
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    synchronized (PENDING) {
                        PENDING.remove(job.tag);
                    }
                    Intent intent = new Intent(mContext, job.service).setAction(ACTION_EXECUTE)
                            .putExtra("tag", job.tag);
                    if (job.getExtras() != null) {
                        intent.putExtra("extras", job.getExtras());
                    }
                    mContext.startService(intent);
                }
            };
            PENDING.put(job.tag, start);
            // This stub starts the job once, windowStart seconds after scheduling, ignoring
            // constraints, lifetime, recurrence and retry strategy; the library's scheduler waits
            // for the named constraints, may run the job anywhere in its window and repeats
            // recurring jobs.
            HANDLER.postDelayed(start, job.trigger.windowStart * 1000L);
        }
        return SCHEDULE_RESULT_SUCCESS;
    }

    public void mustSchedule(Job job) {
        int result = schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException("job " + job.tag + " not scheduled: " + result);
        }
    }

    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
