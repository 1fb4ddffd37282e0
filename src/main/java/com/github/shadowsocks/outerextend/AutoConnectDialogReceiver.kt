package com.github.shadowsocks.outerextend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * On screen unlock (USER_PRESENT), offers the auto-connect dialog when OuterDialogConfig allows it.
 */
class AutoConnectDialogReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_USER_PRESENT == intent.action && OuterDialogConfig.isShowAutoConnectDialog()) {
            AutoConnectDialogActivity.start(context)
        }
    }
}
