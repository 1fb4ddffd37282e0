// Stand-in for Google Play services' GooglePlayServicesRepairableException: the checked exception an advertising-id lookup declares.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
