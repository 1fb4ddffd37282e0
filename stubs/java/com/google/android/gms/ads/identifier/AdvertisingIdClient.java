// Stand-in for Google Play services' AdvertisingIdClient (ad service): the id is a UUID derived from the device's ANDROID_ID.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Returns an id that stays the same for a device while its ANDROID_ID does, on any thread, unlike
 * Play services, which throws when called on the main thread.
 */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            throw new IOException("no device id");
        }
        return new Info(UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString());
    }

    public static final class Info {
        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
