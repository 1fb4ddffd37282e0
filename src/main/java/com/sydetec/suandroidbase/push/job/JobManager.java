/*
 * Lazily created, process-wide holder of JobCreator instances that resolves job tags to SuJob
 * objects and schedules jobs on a dispatcher passed in by the caller.
 */
package com.sydetec.suandroidbase.push.job;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;

import java.util.ArrayList;
import java.util.List;

public final class JobManager {
    /**
     * volatile so that the double-checked locking in instance publishes a fully built manager to
     * other threads.
     */
    private static volatile JobManager instance;

    private final FirebaseJobDispatcher mJobDispatcher;
    private final List<JobCreator> mJobCreators = new ArrayList<>();

    public JobManager(Context context) {
        mJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
    }

    public static JobManager instance(@NonNull Context context) {
        if (instance == null) {
            synchronized (JobManager.class) {
                if (instance == null) {
                    // Holding the application context keeps a passed Activity or Service from
                    // being retained; the context argument is ignored after the first call.
                    Context appContext =
                            context.getApplicationContext() != null ? context.getApplicationContext()
                                    : context;

                    instance = new JobManager(appContext);
                }
            }
        }
        return instance;
    }

    @Nullable
    public SuJob getJob(@NonNull String tag) {
        SuJob suJob = null;
        // Creators are tried in list order; with none registered the loop doesn't run and null is
        // returned.
        for (JobCreator jobCreator : mJobCreators) {
            suJob = jobCreator.create(tag);
            if (suJob != null) {
                break;
            }
        }
        return suJob;
    }

    public void scheduleJob(@NonNull FirebaseJobDispatcher firebaseJobDispatcher, @NonNull Job job) {
        // 确保每次Job都能执行
        firebaseJobDispatcher.mustSchedule(job);
    }
}
