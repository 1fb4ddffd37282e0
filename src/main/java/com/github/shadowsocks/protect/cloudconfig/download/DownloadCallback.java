/*
 * Reports a config download's outcome, posted by DownloadHelper through DownloadDelivery.
 */
package com.github.shadowsocks.protect.cloudconfig.download;

/**
 * 下载回调
 */

public interface DownloadCallback {
    void onSuccess();

    void onFailed();
}
