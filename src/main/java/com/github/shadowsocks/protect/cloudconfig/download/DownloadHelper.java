/*
 * Downloads a new app-protect config asynchronously with a shared OkHttp client into a temp file
 * next to apps.data. It checks the file's MD5 against the expected value passed in as the index.
 * Only a matching file replaces the current config, by deleting it and renaming the temp file.
 * Every outcome is reported as success or failure through DownloadDelivery on the main thread.
 */
package com.github.shadowsocks.protect.cloudconfig.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.github.shadowsocks.protect.cloudconfig.AppProtectCloudConfigHelper;
import com.sydetec.common.codec.MD5Utils;
import com.sydetec.common.io.FileUtils;
import com.sydetec.common.io.IOUtils;
import com.sydetec.common.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadHelper {
    //下载文件
    private static String DOWNLOAD_TMP_APP_PROTECT_CONFIG_NAME = "app_protect_cloud_configs/apps.tmp";
    private static DownloadHelper sInstance;
    /**
     * Shared by all instances and built once, with 10-second connect and write timeouts and a
     * 30-second read timeout.
     */
    private static OkHttpClient mClient;

    public static DownloadHelper getInstance() {
        if (sInstance != null)
            return sInstance;

        synchronized (DownloadHelper.class) {
            if (sInstance == null)
                sInstance = new DownloadHelper();
        }

        return sInstance;
    }

    private DownloadHelper() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * 获取下载文件的路径
     *
     * @param context
     * @return
     */
    private String getDownloadFilePath(@NonNull Context context) throws IOException {
        // Removes any leftover temp file from an earlier attempt and creates an empty one. An
        // IOException here, for example from a missing parent directory, is caught in onResponse
        // and reported as failure.
        String downloadFilePath = context.getFilesDir() + File.separator + DOWNLOAD_TMP_APP_PROTECT_CONFIG_NAME;
        File file = new File(downloadFilePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return downloadFilePath;
    }

    public void downloadFile(@NonNull final Context context,
                             String url, final String newConfigMd5,
                             final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The callbacks run on an OkHttp thread, so the file writes and hashing below stay off the
        // main thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DownloadDelivery.getDefaultDelivery().deliver(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful HTTP status closes the response and reports failure without
                // touching any file.
                if (response != null && response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        DownloadDelivery.getDefaultDelivery().deliver(callback, false);
                    } else {
                        File downloadFile;
                        InputStream is = null;
                        String downloadFilePath;
                        try {
                            downloadFilePath = getDownloadFilePath(context);
                            is = responseBody.byteStream();
                            downloadFile = new File(downloadFilePath);
                            // Streams the response body into the temp file. Any exception during
                            // this step is reported as failure.
                            IOUtils.write(is, downloadFile);
                        } catch (Exception e) {
                            DownloadDelivery.getDefaultDelivery().deliver(callback, false);
                            return;
                        } finally {
                            IOUtils.close(is);
                        }

                        // The expected hash is compared case-insensitively. A mismatched temp file
                        // is deleted so it cannot be renamed into place later.
                        if (!checkMd5(downloadFile, newConfigMd5)) {
                            //请求文件验证失败
                            FileUtils.deleteFile(downloadFile);
                            DownloadDelivery.getDefaultDelivery().deliver(callback, false);
                            return;
                        }

                        //请求验证成功, 替换原文件(删除+改名)
                        try {
                            // Between the delete and the rename no config file exists, so a
                            // concurrent isConfigExists check would return false.
                            AppProtectCloudConfigHelper.deleteCloudConfig(context);
                            AppProtectCloudConfigHelper.renameToCloudConfig(context, downloadFilePath);
                            DownloadDelivery.getDefaultDelivery().deliver(callback, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DownloadDelivery.getDefaultDelivery().deliver(callback, false);
                        }
                    }
                } else {
                    IOUtils.close(response);
                    DownloadDelivery.getDefaultDelivery().deliver(callback, false);
                }
            }
        });
    }

    /**
     * Returns true only when the file's MD5 equals the expected string. Read or algorithm errors
     * count as a mismatch.
     */
    private boolean checkMd5(File configFile, String newConfigMd5) {
        try {
            String md5 = MD5Utils.md5(configFile);
            if (StringUtils.equalsIgnoreCase(newConfigMd5, md5)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return false;
    }
}
