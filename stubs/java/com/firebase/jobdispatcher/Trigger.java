// Stand-in for firebase-jobdispatcher's Trigger (Google's servers): the window, in seconds, after which a job may start.
package com.firebase.jobdispatcher;

public final class Trigger {
    public static final Trigger NOW = new Trigger(0);

    final int windowStart;

    private Trigger(int windowStart) {
        this.windowStart = windowStart;
    }
}
