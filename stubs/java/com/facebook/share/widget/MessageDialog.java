// Stand-in for the Facebook SDK's MessageDialog (sign-in social service): no Messenger app is present, so canShow is false and show() shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {
    public MessageDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(ShareLinkContent content) {
    }
}
