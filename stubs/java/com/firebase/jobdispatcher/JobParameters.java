// Stand-in for firebase-jobdispatcher's JobParameters (Google's servers): what a started job is told.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
