// Stand-in for Google Play services' Tasks (Google's servers): makes a successfully completed Task.
package com.google.android.gms.tasks;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true);
    }
}
