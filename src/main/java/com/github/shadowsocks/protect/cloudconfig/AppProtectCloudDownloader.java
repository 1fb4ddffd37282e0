/*
 * Decides whether to fetch a new app-protect config by comparing a remote index string from
 * Firebase Remote Config against the index saved after the last successful download. A missing
 * device file always triggers a download. Otherwise a download needs a new non-empty index, an app
 * version code at or above minVersion, and a matching package name. Whether the download succeeds
 * or fails, the callback schedules AppProtectFactory.preLoadAppsProtect, so the parsed cache is
 * rebuilt from whichever file is now on disk.
 */
package com.github.shadowsocks.protect.cloudconfig;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.protect.cloudconfig.download.DownloadCallback;
import com.github.shadowsocks.protect.cloudconfig.download.DownloadHelper;
import com.github.shadowsocks.protect.cloudconfig.model.AppProtectIndexModel;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.util.inner.SingleExecutor;
import com.sydetec.common.android.SystemUtils;

/**
 * 防护App云配置下载
 */

public class AppProtectCloudDownloader {
    private DownloadCallback downloadCallback;
    private String remoteConfigAppProtectIndexKey;

    private static AppProtectCloudDownloader sInstance;

    public static AppProtectCloudDownloader getInstance() {
        if (sInstance != null)
            return sInstance;

        synchronized (AppProtectCloudDownloader.class) {
            if (sInstance == null)
                sInstance = new AppProtectCloudDownloader();
        }

        return sInstance;
    }

    /**
     * The key is stored on the shared instance, so a null Config reuses the key from the previous
     * call. An empty key falls back to the default name.
     */
    public void download(@NonNull Config builder) {
        //解析Builder
        if (builder != null) {
            remoteConfigAppProtectIndexKey = builder.remoteConfigAppProtectIndexKey;
        }

        //默认远程index
        if (TextUtils.isEmpty(remoteConfigAppProtectIndexKey)) {
            remoteConfigAppProtectIndexKey = "REMOTE_KEY_APP_PROTECT_INDEX";
        }

        //检查远程索引
        String indexData = FirebaseRemoteConfig.getInstance().getString(remoteConfigAppProtectIndexKey);
        AppProtectIndexModel indexModel = AppProtectIndexModel.parseFrom(indexData);

        Context context = PrivateWifiApplication.Companion.getApp().getApplicationContext();
        // This call also creates the config directory, which DownloadHelper needs for its temp
        // file.
        if (!AppProtectCloudConfigHelper.isConfigExists(context)) {
            //文件不存在
            download(context, indexModel.downloadUrl, indexModel.index);
        } else {
            //取index
            String spIndex = AppProtectConfig.Companion.getAppProtectConfigIndex(context);
            // A file that holds only the built-in copy has no saved index, so any remote index
            // differs from it. The remote index must differ, the app version code must be at least
            // minVersion, and the package must match.
            if (!TextUtils.isEmpty(indexModel.index)) {
                int apkVersion = SystemUtils.getVersionCode(context);
                if (!indexModel.index.equals(spIndex)
                        && indexModel.minVersion <= apkVersion
                        && indexModel.pkg.equals(context.getPackageName())) {
                    download(context, indexModel.downloadUrl, indexModel.index);
                }
            }
        }
    }

    /**
     * 下载防护配置
     *
     * @param context
     * @param downloadUrl
     * @param index       md5
     */
    private void download(@NonNull final Context context,
                          String downloadUrl, final String index) {
        // Each download replaces the stored callback, so only the latest request's callback stays
        // referenced here.
        downloadCallback = new DownloadCallback() {
            @Override
            public void onSuccess() {
                // The index is saved before the reparse is queued, so preLoadAppsProtect sees an
                // index that differs from its cache and parses the new file.
                AppProtectConfig.Companion.saveAppProtectConfigIndex(context, index);
                SingleExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppProtectFactory.preLoadAppsProtect();
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure no index is saved, but the cache is still loaded so the existing or
                // built-in file gets parsed.
                SingleExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppProtectFactory.preLoadAppsProtect();
                    }
                });
            }
        };

        DownloadHelper.getInstance().downloadFile(context, downloadUrl, index, downloadCallback);
    }

    /**
     * Builder-style options for download. Only the Remote Config key name is set here.
     */
    public static final class Config {
        private String remoteConfigAppProtectIndexKey;

        public Config setRemoteConfigAppProtectIndexKey(String remoteConfigAppProtectIndexKey) {
            this.remoteConfigAppProtectIndexKey = remoteConfigAppProtectIndexKey;
            return this;
        }
    }
}
