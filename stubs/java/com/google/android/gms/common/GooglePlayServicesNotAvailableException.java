// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: the checked exception an advertising-id lookup declares.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
