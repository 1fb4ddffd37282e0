/*
 * Builds request and share URLs and decodes Base64 text, taking the public parameters and the
 * package name from the application's device context.
 */
package com.github.shadowsocks.utils

import android.net.Uri
import android.text.TextUtils
import android.util.Base64

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.IModel
import com.github.shadowsocks.share.VpnShareModel
import com.sydetec.suandroidbase.network.RetrofitFactory

object NetUtils {
    fun appendPublicParams(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        // appendQueryParameter adds and never replaces, so a key already in the URL ends up twice.
        for ((key, value) in RetrofitFactory.getPublicParams(PrivateWifiApplication.app.deviceContext))
            builder.appendQueryParameter(key, value)
        return builder.build().toString()
    }

    fun getShareUrl(model: IModel): String? {
        var url: String? = null

        // Only VpnShareModel gets a store link; any other model returns null.
        if (model is VpnShareModel) {
            url = "http://play.google.com/store/apps/details?id=${PrivateWifiApplication.app.deviceContext.packageName}"
        }
        return url
    }

    fun decodeBase64(base64: String): String {
        var decoded = ""
        // Empty input returns an empty string without decoding; malformed Base64 makes
        // Base64.decode throw.
        if (TextUtils.isEmpty(base64))
            return decoded
        val bytes = Base64.decode(base64.toByteArray(), Base64.DEFAULT)
        // String(bytes) uses the platform default charset, which is UTF-8 on Android.
        decoded = String(bytes)
        return decoded
    }
}
