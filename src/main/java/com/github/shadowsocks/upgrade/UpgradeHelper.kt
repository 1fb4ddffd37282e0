/*
 * Fetches the latest upgrade info from the API and, when its versionCode is above the installed
 * app's, shows a dialog whose frequency depends on the priority. HIGH shows on every check, NORMAL
 * at most once per three days per versionCode, and LOW once per versionCode. Both limits are kept
 * in VpnConfig, keyed by versionCode, so a newer release starts a fresh count. The dialog's
 * positive button opens the upgrade URL.
 */
package com.github.shadowsocks.upgrade

import android.app.Activity
import android.view.View

import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.net.api.ApiServerImpl
import com.github.shadowsocks.net.model.Upgrade
import com.sydetec.common.android.IntentUtils
import com.sydetec.common.android.SystemUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object UpgradeHelper {

    fun checkUpdateVersion(activity: Activity) {
        updateVersion(activity)
    }

    private fun updateVersion(activity: Activity) {
        ApiServerImpl.updateVersion().subscribe(object : Observer<Upgrade> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(upgrade: Upgrade) {
                // An upgrade with no priority is dropped before the version check, so it never
                // reaches the dialog.
                upgrade.priority?.let {
                    if (upgrade.versionCode > SystemUtils.getVersionCode(activity)) {
                        showUpgradeDialogIfNeeded(activity, upgrade)
                    }
                }
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    private fun showUpgradeDialogIfNeeded(activity: Activity, result: Upgrade?) {
        result?.let {
            when(it.priority) {
                Upgrade.Priority.HIGH -> showUpgradeDialog(activity, result)

                // With a saved time T, the dialog shows again once now is at least T + 259,200,000
                // ms, which is three days.
                Upgrade.Priority.NORMAL -> {
                    // show again at most once every three days
                    if (VpnConfig.getLastShowNormalUpgradeDialogTime(it.versionCode)
                            + 3 * 24 * 60 * 60 * 1000L <= System.currentTimeMillis()) {
                        showUpgradeDialog(activity, result)
                        // The time is saved when the dialog is shown, whichever button is pressed
                        // later, so the three-day window starts at this display.
                        VpnConfig.saveLastShowNormalUpgradeDialogTime(it.versionCode, System.currentTimeMillis())
                    }
                }

                Upgrade.Priority.LOW -> {
                    // The flag is per versionCode, so a newer LOW release is shown once even if an
                    // older one was already seen.
                    if (!VpnConfig.isCurrentLowUpgradeShow(it.versionCode)) {
                        showUpgradeDialog(activity, result)
                        VpnConfig.saveCurrentLowUpgradeShow(it.versionCode)
                    }
                }

                else -> {
                }
            }
        }
    }

    private fun showUpgradeDialog(activity: Activity, result: Upgrade?) {
        result?.let {
            val upgradeDialog = UpgradeDialog(activity)
            upgradeDialog.setContentTitle(result.title)
                    .setContentMessage("${result.description}")
                    .setNegativeButton(View.OnClickListener {
                        upgradeDialog.dismiss()
                    })
                    .setPositiveButton(View.OnClickListener {
                        IntentUtils.launchByUri(activity, result.url)
                        upgradeDialog.dismiss()
                    })
            // Dismissing by back or outside touch records nothing extra, because the NORMAL and
            // LOW records are written when the dialog is shown.
            upgradeDialog.setCancelable(true)
            upgradeDialog.show()

        }
    }
}
