/*
 * Keeps one app-protect config file, apps.data, under the app's files directory, and finds,
 * checks, deletes, replaces and reads it. When no device copy exists yet,
 * getCloudConfigPathWithCopy seeds it from the bundled asset, so the first load always has a file
 * to read. The downloader deletes the current file and then moves a verified download onto the
 * same path. loadCloudConfig goes through the seeding step and reports any failure as null rather
 * than throwing.
 */
package com.github.shadowsocks.protect.cloudconfig;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydetec.common.io.FileUtils;
import com.sydetec.common.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppProtectCloudConfigHelper {
    private static String APP_PROTECT_CONFIG_DIR = "app_protect_cloud_configs";
    private static String APP_PROTECT_FILE_NAME = "apps.data";
    private static String BUILTIN_APP_PROTECT_NAME = "AppProtectConfigs/default_apps.data";

    /**
     * Creates the config directory as a side effect but never the file, so later writes to the
     * returned File have a parent directory. The download flow depends on this because its temp
     * file sits in the same directory.
     */
    public static File getCloudConfigPath(@NonNull Context context) {
        File dir = new File(context.getFilesDir(), APP_PROTECT_CONFIG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, APP_PROTECT_FILE_NAME);
    }

    /**
     * Is Cloud Config File exists on device
     *
     * @param context
     * @return
     */
    public static boolean isConfigExists(@NonNull Context context) {
        File file = getCloudConfigPath(context);
        return file.exists();
    }

    /**
     * Builds the same path as getCloudConfigPath by joining strings, without creating the
     * directory. The trailing-slash check keeps a files dir with or without a final slash from
     * producing a doubled separator.
     */
    public static void deleteCloudConfig(@NonNull Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        if (!dir.endsWith("/")) {
            dir = dir + File.separator;
        }
        dir = dir + APP_PROTECT_CONFIG_DIR;

        FileUtils.deleteFile(new File(dir, APP_PROTECT_FILE_NAME));
    }

    /**
     * Moves a downloaded file onto the config name. DownloadHelper calls deleteCloudConfig first,
     * so the old file is gone before the rename.
     */
    public static void renameToCloudConfig(@NonNull Context context, String downloadFilePath) {
        String configPath = context.getFilesDir().getAbsolutePath();
        if (!configPath.endsWith("/")) {
            configPath = configPath + File.separator;
        }
        configPath = configPath + APP_PROTECT_CONFIG_DIR + File.separator + APP_PROTECT_FILE_NAME;

        FileUtils.renameFile(downloadFilePath, configPath);
    }

    /**
     * get config path，if not exists，copy builtin to cloud config path
     *
     * @param context
     * @return cloud config path
     */
    public static String getCloudConfigPathWithCopy(@NonNull Context context) {
        // Returns null only when the asset copy fails, so a non-null result always names a file
        // that existed when it was checked.
        File configFile = AppProtectCloudConfigHelper.getCloudConfigPath(context);
        if (configFile.exists()) {//exist use cloud file
            return configFile.getAbsolutePath();
        } else {
            //not exist, copy built in to here
            InputStream fin = null;
            FileOutputStream outputStream = null;
            try {
                fin = context.getAssets().open(BUILTIN_APP_PROTECT_NAME);
                outputStream = new FileOutputStream(configFile);
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fin.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy must not stay as the config.
                FileUtils.deleteFile(configFile);
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed copy was deleted above, so the file exists only after a full copy.
            if (configFile.exists()) {
                return configFile.getAbsolutePath();
            }
        }

        // Reached only when the asset could not be opened or copied, so no config path is
        // available.
        return null;
    }

    /**
     * Returns the raw file bytes, or null on any error, including a failed close. Callers treat
     * null as no config.
     */
    public static byte[] loadCloudConfig(@NonNull Context context) {
        InputStream fin = null;
        byte[] content = null;

        try {
            String path = getCloudConfigPathWithCopy(context);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {//exists file on device
                    fin = new FileInputStream(file);
                } else {
                    // Used only if the path returned above no longer names a file by the time it
                    // is opened.
                    fin = context.getAssets().open(BUILTIN_APP_PROTECT_NAME);//load builtin file
                }
                content = IOUtils.readBytes(fin);
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Content read in full is still discarded when the stream fails to close.
                    content = null;
                }
            }
        }

        return content;
    }
}
