/*
 * Builds identifiers for an ad library: cache keys from a name plus an optional parameter, an
 * upper-case MD5 of the device's ANDROID_ID, and the Google advertising ID. The advertising ID is
 * fetched on the shared single background thread by loadGoogleAdvertisingIdAsync and stored
 * through AdPreferenceManager. getGoogleAdId only reads that stored value, so it returns the
 * stored default "" until a background fetch has saved something.
 */
package com.sydetec.ad.util;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.sydetec.ad.util.inner.AdPreferenceManager;
import com.sydetec.ad.util.inner.SingleExecutor;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHelper {

    @Keep
    public static String getCacheUniqueId(@NonNull String name, @Nullable Object uniqueParam) {
        // For example, ("banner", null) gives "banner@0" and ("banner", 5) gives "banner@5", so a
        // null parameter and the integer 0 yield the same key.
        return name + "@" + (uniqueParam == null ? String.valueOf(0) : uniqueParam).toString();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getDeviceId(Context context) {
        String deviceId;

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The result is the upper-case 32-character hex MD5 of ANDROID_ID, or of "" when the
        // device reports none.
        deviceId = md5(deviceId == null ? "" : deviceId).toUpperCase();
        Log.w("AdHelper", "deviceId=" + deviceId);
        return deviceId;
    }

    /**
     * Returns the lower-case 32-character hex MD5 of the string's bytes in the platform default
     * charset, or "" when no MD5 provider exists; a null s throws NullPointerException at
     * getBytes.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String md5(final String s) {
        String string = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and toHexString drops leading
                // zeros, so byte 0x0A gives "a" and the loop pads it to "0a", keeping two
                // characters per byte.
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            string = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return string;
    }

    /**
     * @param context
     * @return google广告id
     */
    private static String getGoogleAdvertisingId(@NonNull Context context) {
        // getAdvertisingIdInfo is a blocking call, which is why this is only called from the
        // executor task below; each of the three Play services failures is logged and becomes "".
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? "" : info.getId();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context
     * @return 可能为null
     */
    public static String getGoogleAdId(Context context) {
        return AdPreferenceManager.getGoogleAdvertisingId(context);
    }

    /**
     * 子线程中加载google广告id
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void loadGoogleAdvertisingIdAsync(@NonNull final Context context) {
        // The fetch runs only when nothing non-empty is stored, so a saved ID is not refreshed
        // here; calls made before the first task saves can queue several fetches, which run one
        // after another.
        String googleAdId = getGoogleAdId(context);
        if (TextUtils.isEmpty(googleAdId))  // 为空，获取保存
            SingleExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String id = getGoogleAdvertisingId(context);
                    AdPreferenceManager.saveGoogleAdvertisingId(context, id);
                }
            });

    }
}
