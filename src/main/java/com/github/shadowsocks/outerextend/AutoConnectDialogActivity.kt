/*
 * Shows a prompt screen offering to connect, logging an analytics view event and recording the
 * show time and a shown flag in OuterDialogConfig when it is created. The exit button only closes
 * the screen. The connect button logs a click, opens SplashActivity with the action string
 * "action.auto.connect", and then finishes. The companion start launches the screen through a
 * PendingIntent, adding task flags when the caller is not an Activity.
 */
package com.github.shadowsocks.outerextend

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle

import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.databinding.ActivityDialogAutoConnectBinding
import com.github.shadowsocks.splash.SplashActivity
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * description: auto connect dialog activity
 */
class AutoConnectDialogActivity : BaseActivity() {

  private lateinit var mBinding: ActivityDialogAutoConnectBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    FirebaseStatistics.onEvent("unlock_screen_connect_prompt_view")
    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dialog_auto_connect)
    // These run on every onCreate, so recreating the activity logs the view again and overwrites
    // the stored time.
    OuterDialogConfig.setShowAutoConnectDialogTime(System.currentTimeMillis())
    OuterDialogConfig.setHasShowAutoConnectDialog(true)
    initView()
  }

  override fun isNeedCustomLayout(): Boolean {
    return true
  }

  private fun initView() {
    mBinding.btnExit.setOnClickListener {
      finish()
    }
    mBinding.btnExtend.setOnClickListener {
      FirebaseStatistics.onEvent("unlock_screen_click_connect")
      // SplashActivity receives the action string, and finish then removes this prompt from the
      // back stack.
      SplashActivity.start(this, "action.auto.connect")
      finish()
    }
  }

  companion object {
    fun start(context: Context) {
      val intent = Intent(context, AutoConnectDialogActivity::class.java)
      // A non-Activity context has no task to join, so NEW_TASK is needed; CLEAR_TOP removes
      // activities above an existing instance.
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }
      // With request code 0 and flags 0, an equal PendingIntent that already exists is returned
      // unchanged.
      val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
      if (pendingIntent != null) {
        try {
          // Any exception from send, such as a cancelled intent, is only printed, and the screen
          // is not shown.
          pendingIntent.send()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }
  }
}
