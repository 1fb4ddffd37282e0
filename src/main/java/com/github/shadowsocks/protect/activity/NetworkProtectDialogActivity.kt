/*
 * Shows a dialog-style screen that offers to turn on network protection. On creation it logs a
 * view event and stores the current time under the last-shown key in the "My_Vpn" preferences.
 * Accepting sets the network protection switch in AppProtectConfig and closes the screen, and
 * cancelling only logs the choice and closes it.
 */
package com.github.shadowsocks.protect.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.config.IPrefKeys.Companion.PREF_KEY_LAST_SHOW_NETWORK_PROTECT_DIALOG_TIME
import com.github.shadowsocks.databinding.ActivityDialogNetworkProtectBinding
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.provider.PreferenceUtil
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class NetworkProtectDialogActivity : BaseActivity() {

    override fun isNeedCustomLayout() = true

    lateinit var mBinding: ActivityDialogNetworkProtectBinding

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NetworkProtectDialogActivity::class.java)
            // A non-activity caller needs the new-task flag, because there is no existing task to
            // start the activity in.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseStatistics.onEvent("prompt_internetprotect_view")
        // The timestamp is written before the layout is set, so it is recorded whichever button is
        // pressed or even if neither is.
        PreferenceUtil.getSharedPreference(applicationContext, "My_Vpn").edit()
                .putLong(PREF_KEY_LAST_SHOW_NETWORK_PROTECT_DIALOG_TIME, System.currentTimeMillis()).apply()
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dialog_network_protect)
        mBinding.btnSubmit.setOnClickListener {
            FirebaseStatistics.onEvent("prompt_internetprotect_click_protect")
            // Only the stored switch changes here; whatever reacts to it reads
            // AppProtectConfig.isOpenNetProtect later.
            AppProtectConfig.setOpenNetProtect(true)
            finish()
        }
        mBinding.btnClose.setOnClickListener {
            FirebaseStatistics.onEvent("prompt_internetprotect_click_cancle")
            finish()
        }
    }

    private val handler = Handler()

}
