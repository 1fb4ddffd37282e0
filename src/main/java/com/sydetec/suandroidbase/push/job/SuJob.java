/*
 * Holds the SuJobService subclass that a scheduled job runs in.
 */
package com.sydetec.suandroidbase.push.job;

public class SuJob {
    private Class<? extends SuJobService> jobClazz;

    public Class<? extends SuJobService> getJobClazz() {
        return jobClazz;
    }
}
