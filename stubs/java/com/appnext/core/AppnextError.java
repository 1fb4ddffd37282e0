// Stand-in for Appnext's AppnextError (ad service): the message of a failed load.
package com.appnext.core;

public class AppnextError {
    private final String mErrorMessage;

    public AppnextError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
