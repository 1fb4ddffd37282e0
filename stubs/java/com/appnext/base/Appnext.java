// Stand-in for Appnext's SDK entry (ad service): init only records that it ran.
package com.appnext.base;

import android.content.Context;

public final class Appnext {
    private static boolean sInitialized;

    private Appnext() {
    }

    public static void init(Context context) {
        sInitialized = true;
    }
}
