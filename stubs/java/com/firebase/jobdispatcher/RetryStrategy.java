// Stand-in for firebase-jobdispatcher's RetryStrategy (Google's servers): kept on the job; the stand-in does not retry.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
