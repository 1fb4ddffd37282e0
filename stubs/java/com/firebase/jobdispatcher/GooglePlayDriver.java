// Stand-in for firebase-jobdispatcher's GooglePlayDriver (Google's servers): no Play services; it only carries the context the jobs start in.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
