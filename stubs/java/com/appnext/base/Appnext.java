// Stand-in for Appnext's SDK entry (ad service): the stand-in ads need no set-up, so init does nothing.
package com.appnext.base;

import android.content.Context;

public final class Appnext {
    private Appnext() {
    }

    public static void init(Context context) {
    }
}
