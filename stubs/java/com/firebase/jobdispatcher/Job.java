// Stand-in for firebase-jobdispatcher's Job (Google's servers): a job description built by Job.Builder.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    final String tag;
    final Class<? extends JobService> service;
    final Trigger trigger;
    final boolean replaceCurrent;
    private final boolean mRecurring;
    private final int mLifetime;
    private final RetryStrategy mRetryStrategy;
    private final int mConstraints;
    private final Bundle mExtras;

    private Job(Builder b) {
        tag = b.mTag;
        service = b.mService;
        trigger = b.mTrigger;
        replaceCurrent = b.mReplaceCurrent;
        mRecurring = b.mRecurring;
        mLifetime = b.mLifetime;
        mRetryStrategy = b.mRetryStrategy;
        mConstraints = b.mConstraints;
        mExtras = b.mExtras;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    public static final class Builder {
        private String mTag;
        private Class<? extends JobService> mService;
        private Trigger mTrigger = Trigger.NOW;
        private boolean mReplaceCurrent;
        private boolean mRecurring;
        private int mLifetime = Lifetime.UNTIL_NEXT_BOOT;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_LINEAR;
        private int mConstraints;
        private Bundle mExtras;

        Builder() {
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            mReplaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mRetryStrategy = retryStrategy;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        public Builder addConstraint(int constraint) {
            mConstraints |= constraint;
            return this;
        }

        /**
         * This stub's build checks nothing, so a missing tag or service only shows up as
         * SCHEDULE_RESULT_BAD_SERVICE from schedule; the library's builder validates the job and
         * throws when it is invalid.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
