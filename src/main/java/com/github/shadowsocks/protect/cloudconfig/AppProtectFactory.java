/*
 * Holds the parsed app-protect list in a static cache tagged with the config index it was built
 * from. preLoadAppsProtect reparses only when there is no cache yet or the saved index has
 * changed. It reads the stored file, Base64-decodes it, parses the text, and then notifies the
 * single registered listener. getAppsProtect serves the cached list, or an empty list before
 * anything has been parsed.
 */
package com.github.shadowsocks.protect.cloudconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.protect.cloudconfig.model.AppProtectParserInfo;
import com.github.shadowsocks.protect.cloudconfig.model.AppProtectParserInfoList;
import com.github.shadowsocks.protect.config.AppProtectConfig;

import java.util.Collections;
import java.util.List;

public class AppProtectFactory {

    private static AppProtectParserInfoList sParserInfoList;

    private static RemoteAppProtectChangeListener sChangeListener;

    /**
     * Holds only one listener, so each registration replaces the previous one.
     */
    public static void registerAppProtectChangeListener(RemoteAppProtectChangeListener listener) {
        sChangeListener = listener;
    }

    private static void notifyChanged() {
        if (sChangeListener != null) {
            sChangeListener.onChanged();
        }
    }

    /**
     * parse config to cache
     *
     */
    public static void preLoadAppsProtect() {
        Context context = PrivateWifiApplication.Companion.getApp().getApplicationContext();
        String configIndex = AppProtectConfig.Companion.getAppProtectConfigIndex(context);
        // Example: after a download saves a new index, the cached index no longer matches it and
        // the file is parsed again.
        if (sParserInfoList == null
                || !TextUtils.equals(sParserInfoList.index, configIndex)) {
            //需要重新解析
            AppParser parser = new AppParser();
            byte[] bytes = AppProtectCloudConfigHelper.loadCloudConfig(context);
            // With no bytes, the previous cache stays and listeners are not notified.
            if (bytes != null && bytes.length > 0) {
                byte[] decodeBytes = Base64.decode(bytes, Base64.DEFAULT);
                sParserInfoList = parser.parse(decodeBytes);
                notifyChanged();
            }
        }
    }

    private static class AppParser {
        public AppParser() {
        }

        public AppProtectParserInfoList parse(byte[] data) {
            // Decodes the bytes with the platform default charset before parsing.
            return AppProtectParserInfoList.parseFrom(new String(data));
        }
    }

    public static List<AppProtectParserInfo> getAppsProtect() {
        return sParserInfoList != null ? sParserInfoList.apps : Collections.<AppProtectParserInfo>emptyList();
    }
}
