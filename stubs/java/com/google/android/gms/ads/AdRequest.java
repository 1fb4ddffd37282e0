// Stand-in for AdMob's AdRequest (ad service): holds the test devices a request names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        mTestDevices = Collections.unmodifiableList(testDevices);
    }

    public static final class Builder {
        private final List<String> mTestDevices = new ArrayList<>();

        /**
         * Only stored in this stub; the library serves test ads to these devices.
         */
        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(mTestDevices));
        }
    }
}
