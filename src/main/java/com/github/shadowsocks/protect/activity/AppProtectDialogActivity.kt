/*
 * Shows a dialog-style screen that asks the user to turn on app protection, which needs the
 * usage-access permission. isShowMe decides whether the dialog is due, and onCreate clears the
 * stored dialog flag as soon as it is displayed. The submit button either enables protection and
 * opens ProtectAppListActivity, or opens the system usage-access settings and a grant guide. In
 * the second case it polls through the shared handler until the permission appears, and onDestroy
 * cancels whatever polling is still pending.
 */
package com.github.shadowsocks.protect.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.databinding.ActivityDialogAppProtectBinding
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.utils.UsageStatusUtil
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class AppProtectDialogActivity : BaseActivity() {

    /**
     * Shared by the permission poll and onDestroy, so one removeCallbacksAndMessages call can
     * cancel every pending check.
     */
    val handler = Handler()

    override fun isNeedCustomLayout() = true

    lateinit var mBinding: ActivityDialogAppProtectBinding

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AppProtectDialogActivity::class.java)
            // A non-activity context has no task to start into, so the new-task flag is added only
            // in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }

        fun isShowMe(context: Context): Boolean {
            // Without usage access, the stored protection switch is forced off and the dialog is
            // always due; with access, it is due only while the stored dialog flag is still true.
            return if (!UsageStatusUtil.isStatAccessPermissionSet(context)) {
                AppProtectConfig.setOpenAppProtect(false)
                true
            } else AppProtectConfig.isShowAppProtectDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dialog_app_protect)
        // Clearing the flag on display means that, once usage access is held, isShowMe returns
        // false from then on.
        AppProtectConfig.setIsShowAppProtectDialog(false)
        FirebaseStatistics.onEvent("prompt_appprotect_view")
        mBinding.btnSubmit.setOnClickListener {
            FirebaseStatistics.onEvent("prompt_appprotect_click_protect")
            if (!UsageStatusUtil.isStatAccessPermissionSet(this)) {
                // Some devices may not resolve this settings action; the exception is only logged,
                // so the guide and polling still start.
                try {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The guide and the polling run after the settings attempt, whether or not the
                // settings screen opened.
                ProtectGrantGuideActivity.start(this)
                checkPermission()
            } else {
                // The permission is already granted, so the dialog skips polling and goes straight
                // to the app list.
                AppProtectConfig.setOpenAppProtect(true)
                ProtectAppListActivity.start(this)
                finish()
            }
        }
        mBinding.btnClose.setOnClickListener {
            FirebaseStatistics.onEvent("prompt_appprotect_click_cancle")
            finish()
        }
    }

    private fun checkPermission() {
        // A later tap restarts the check instead of adding a second one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (UsageStatusUtil.isStatAccessPermissionSet(this@AppProtectDialogActivity)) {
                    // This callback does not repost the poll, so polling stops here; for example,
                    // a grant seen on the third 200 ms tick opens the list about 300 ms later.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            AppProtectConfig.setOpenAppProtect(true)
                            ProtectAppListActivity.start(this@AppProtectDialogActivity)
                            finish()
                        }
                    }, 300)
                } else {
                    // The check reposts itself every 200 ms until a grant or until the dialog is
                    // destroyed.
                    handler.postDelayed(this, 200)
                }
            }
        }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending check so a grant made later cannot start the app list from a
        // destroyed dialog.
        handler.removeCallbacksAndMessages(null)
    }

}
