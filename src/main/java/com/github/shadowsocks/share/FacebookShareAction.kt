/*
 * Builds a link-share payload from an IModel through ShareUtils and sends it to either the
 * Facebook share dialog or the Messenger dialog, as chosen by the constructor flag. share is the
 * entry point: it unwraps the context to an Activity, then the chosen private path checks the
 * SDK's canShow first. When the dialog cannot be shown, it falls back to a short toast.
 */
package com.github.shadowsocks.share

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v7.widget.TintContextWrapper
import android.widget.Toast

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.github.shadowsocks.ad.IModel
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class FacebookShareAction(private val mModel: IModel, private val isMessenger: Boolean) {

    fun share(context: Context) {
        // Views inside AppCompat layouts can hold a TintContextWrapper instead of the Activity, so
        // its base context is used. The casts below fail at runtime if the result is still not an
        // Activity.
        val activity = if (context is TintContextWrapper) context.baseContext else context
        val linkContent = ShareLinkContent.Builder()
                .setImageUrl(Uri.parse(ShareUtils.getShareImageUrl(mModel)))
                .setContentTitle(ShareUtils.getShareTitle(mModel))
                .setContentDescription(ShareUtils.getShareDescription(mModel))
                .setContentUrl(Uri.parse(ShareUtils.getShareUrl(mModel))).build()
        if (isMessenger) {
            shareToMessenger(activity as Activity, linkContent)
        } else {
            shareToFacebook(activity as Activity, linkContent)
        }
    }

    private fun shareToFacebook(activity: Activity, linkContent: ShareLinkContent) {
        // canShow reports whether this content type can be presented right now. When it is false,
        // no dialog is created and the toast tells the user why.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val shareDialog = ShareDialog(activity)
            shareDialog.show(linkContent)
            return
        }
        Toast.makeText(activity, R.string.toast_no_facebook, Toast.LENGTH_SHORT).show()
    }

    private fun shareToMessenger(activity: Activity, linkContent: ShareLinkContent) {
        // Same check as the Facebook path, but against the Messenger dialog, with its own toast
        // text.
        if (MessageDialog.canShow(ShareLinkContent::class.java)) {
            val messageDialog = MessageDialog(activity)
            messageDialog.show(linkContent)
            return
        }
        Toast.makeText(activity, R.string.toast_no_messenger, Toast.LENGTH_SHORT).show()
    }
}
