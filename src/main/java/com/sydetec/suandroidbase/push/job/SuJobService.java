package com.sydetec.suandroidbase.push.job;

import com.firebase.jobdispatcher.JobService;

/**
 * Base of the services that run jobs scheduled from push messages.
 */
public abstract class SuJobService extends JobService {
}
