/*
 * Static helpers that send a shared item to one of four targets picked by number, and read its
 * title, description, image URL and dialog title. Facebook and Messenger go through
 * FacebookShareAction, while the other two use the system share dialog or the clipboard with the
 * URL from NetUtils. The getters return values only for VpnShareModel and null for any other
 * model.
 */
package com.github.shadowsocks.share;

import android.content.Context;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.ad.IModel;
import com.github.shadowsocks.utils.NetUtils;
import com.sydetec.common.android.IntentUtils;
import com.sydetec.suandroidbase.utils.ClipboardUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ShareUtils {

    public static void share(Context context, IModel model, int target) {
        // 1 opens the system share dialog, 2 Facebook, 3 Messenger and 4 copies the link; any
        // other number does nothing.
        switch (target) {
            case 1:
                shareToMore(context, model);
                break;

            case 2:
                shareToFacebook(context, model);
                break;

            case 3:
                shareToMessenger(context, model);
                break;

            case 4:
                shareByCopyLink(context, model);
                break;

            default:
                break;
        }
    }

    private static void shareToFacebook(Context context, IModel model) {
        // false here and true in shareToMessenger are the only difference between the two targets.
        FacebookShareAction shareAction = new FacebookShareAction(model, false);
        shareAction.share(context);
    }

    private static void shareToMessenger(Context context, IModel model) {
        FacebookShareAction shareAction = new FacebookShareAction(model, true);
        shareAction.share(context);
    }

    private static void shareToMore(Context context, IModel model) {
        IntentUtils.launchSystemShareDialog(context, getShareUrl(model), getShareDialogTitle(model));
    }

    private static void shareByCopyLink(Context context, IModel model) {
        ClipboardUtils.copyToClipboard(context, getShareUrl(model));
    }

    public static String getShareTitle(IModel model) {
        String title = null;
        // Any model other than VpnShareModel, including null, yields null.
        if (model instanceof VpnShareModel) {
            VpnShareModel shareModel = (VpnShareModel) model;
            title = shareModel.getTitle();
        }
        return title;
    }

    public static String getShareDescription(IModel model) {
        String description = null;
        if (model instanceof VpnShareModel) {
            VpnShareModel shareModel = (VpnShareModel) model;
            description = shareModel.getDescription();
        }
        return description;
    }

    public static String getShareImageUrl(IModel model) {
        String imageUrl = null;
        if (model instanceof VpnShareModel) {
            VpnShareModel shareModel = (VpnShareModel) model;
            imageUrl = shareModel.getIconUrl();
        }
        return imageUrl;
    }

    public static String getShareUrl(IModel model) {
        return NetUtils.INSTANCE.getShareUrl(model);
    }

    public static String getShareDialogTitle(IModel model) {
        String title = null;
        if (model instanceof VpnShareModel) {
            Context context = PrivateWifiApplication.getAppContext();
            // The app name string is inserted as the format argument of share_privacy; other
            // models get no title, so shareToMore passes null to the dialog.
            title = context.getString(R.string.share_privacy, context.getString(com.sydetec.ad.R.string.app_name));
        }
        return title;
    }
}
