/*
 * Manages one ad config file, ad_cloud_configs/ads.data, in the app's files directory. The file is
 * seeded from the bundled asset AdConfigs/default_ads.data when it is absent. loadCloudConfig
 * reads the file's raw bytes, copying the asset in first if needed. deleteCloudConfig removes the
 * file, so the next load copies the asset again.
 */
package com.sydetec.ad.cloudconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydetec.common.io.FileUtils;
import com.sydetec.common.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloudConfigHelper {
    private static String AD_CONFIG_DIR = "ad_cloud_configs";
    private static String AD_CONFIG_FILE_NAME = "ads.data";
    private static String BUILTIN_AD_CONFIG_NAME = "AdConfigs/default_ads.data";

    public static File getCloudConfigPath(@NonNull Context context) {
        File configDirPath = new File(context.getFilesDir(), AD_CONFIG_DIR);
        // Creating the directory here lets callers open the returned file for writing at once.
        if (!configDirPath.exists()) {
            configDirPath.mkdirs();
        }
        return new File(configDirPath, AD_CONFIG_FILE_NAME);
    }

    public static void deleteCloudConfig(@NonNull Context context) {
        // Builds the same path as getCloudConfigPath by joining strings, but without creating the
        // directory.
        String configDirPath = context.getFilesDir().getAbsolutePath();
        if (!configDirPath.endsWith("/")) {
            configDirPath += File.separator;
        }
        configDirPath += AD_CONFIG_DIR;

        File configPath = new File(configDirPath, AD_CONFIG_FILE_NAME);
        FileUtils.deleteFile(configPath);
    }

    public static String getCloudConfigPathWithCopy(@NonNull Context context) {
        File configPath = getCloudConfigPath(context);
        if (configPath.exists()) {
            return configPath.getAbsolutePath();
        }


        // Copies the asset in 1 KB chunks; if the asset cannot be opened, no output file is
        // created.
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(BUILTIN_AD_CONFIG_NAME);
            fos = new FileOutputStream(configPath);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is not kept as the config.
            configPath.delete();
        } finally {
            // Both streams are closed here whether or not the copy failed; an error while closing
            // is only printed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns null when there is neither a stored file nor a successful copy.
        return configPath.exists() ? configPath.getAbsolutePath() : null;
    }

    /**
     * 读取广告配置文件，不存在时先复制内置的
     */
    public static byte[] loadCloudConfig(@NonNull Context context) {
        InputStream is = null;
        byte[] cloudConfigData = null;
        try {
            String configPath = getCloudConfigPathWithCopy(context);
            // An empty path means no config, and the method then returns null.
            if (!TextUtils.isEmpty(configPath)) {
                File f = new File(configPath);
                if (f.exists()) {
                    is = new FileInputStream(f);
                } else {
                    //从asset中获取
                    is = context.getAssets().open(BUILTIN_AD_CONFIG_NAME);
                }
                cloudConfigData = IOUtils.readBytes(is);
            }
        } catch (Exception e) {
            // Any failure while locating or reading the file leaves the result null.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also discards the bytes already read, so callers get null.
                    cloudConfigData = null;
                }
            }
        }
        return cloudConfigData;
    }
}
