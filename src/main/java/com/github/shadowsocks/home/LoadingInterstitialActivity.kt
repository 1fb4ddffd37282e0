/*
 * Displays a loading layout as a separate activity that show opens and dismiss closes. dismiss
 * sends another intent to this activity with FLAG_ACTIVITY_CLEAR_TOP, and once the running
 * instance gets it in onNewIntent, it finishes. Back presses do nothing, so the screen stays until
 * dismissed.
 */
package com.github.shadowsocks.home

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.github.shadowsocks.base.BaseActivity
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class LoadingInterstitialActivity : BaseActivity() {

    override fun isNeedCustomLayout(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading_interstitial_ad)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Any new intent ends the screen, which is how dismiss closes it.
        finish()
    }

    override fun onBackPressed(fromKey: Boolean) {
        //禁止
    }

    companion object {

        fun show(context: Context) {
            val starter = Intent(context, LoadingInterstitialActivity::class.java)
            context.startActivity(starter)
        }

        fun dismiss(context: Context) {
            val intent = Intent(context, LoadingInterstitialActivity::class.java)
            // CLEAR_TOP removes activities above this one in the task, so the intent reaches the
            // existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

}
