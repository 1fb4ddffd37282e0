/*
 * Decides whether an extend dialog may be shown for a given trigger, combining remote, user and
 * billing state with the per-interval "already shown" flags kept by OuterDialogConfig.
 */
package com.github.shadowsocks.outerextend;

import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.protect.config.AppProtectConfig;

public class OuterDialogManager {
    public static boolean isShowExtendDialog(String extra) {
        // All four conditions must hold, or the method returns false whatever the extra is.
        if (AppProtectConfig.Companion.isOutExtendDialogHasTimeEnable() &&
                !OuterDialogConfig.isCurHasShowExtendDialog() &&
                UserStateManager.isReqRewardAdsEnable() && !VpnConfig.Companion.hasBilled()) {
            switch (extra) {
                case "extra_action_mins_5":
                    return !OuterDialogConfig.hasShow5MinsDialog();
                case "extra_action_mins_10":
                    return !OuterDialogConfig.hasShow10MinsDialog();
                case "extra_action_mins_20":
                    return !OuterDialogConfig.hasShow20MinsDialog();
                // Any unrecognised extra shows the dialog, because it has no per-interval flag to
                // check.
                default:
                    return true;
            }
        }
        return false;
    }
}
