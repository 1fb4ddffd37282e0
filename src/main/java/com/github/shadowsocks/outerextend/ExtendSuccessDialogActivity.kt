/*
 * A short-lived dialog-style screen confirms a successful extension in one of three variants,
 * chosen by the intent action. The companion's start functions build an explicit intent with that
 * action and fire it through a PendingIntent. onCreate binds the layout, fills texts for the
 * action, sets up the remaining-time display and schedules an automatic finish; tapping the top
 * layout finishes early. On destroy it cancels the countdown and, for the no-time variant with a
 * known origin, launches a follow-up activity by action inside the app's package.
 */
package com.github.shadowsocks.outerextend

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.config.TimerConfig
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivityDialogExtendSuccessBinding
import com.github.shadowsocks.utils.DateUtils
import com.github.shadowsocks.utils.TimerHelper
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class ExtendSuccessDialogActivity : BaseActivity() {
    companion object {
        private const val ACTION_EXTEND_SUC_HAS_TIME = "action_extend_suc_has_time"
        private const val ACTION_EXTEND_SUC_NO_TIME = "action_extend_suc_no_time"
        private const val ACTION_EXTEND_SUC_INNER = "action_extend_suc_inner"
        private const val EXTRA_ACTION_NO_TIME_FROM = "extra_action_no_time_from"
        /**
         * Held in the companion, so the value set by one launch persists into the next; initView
         * must assign it before onCreate schedules the auto-finish.
         */
        private var finishInterval = 3000L

        fun startHasTime(context: Context) {
            val intent = Intent(context, ExtendSuccessDialogActivity::class.java)
            intent.action = ACTION_EXTEND_SUC_HAS_TIME
            // Starting an activity from a non-Activity context requires NEW_TASK; CLEAR_TOP brings
            // an existing instance forward by removing activities above it.
            if (context !is Activity) intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            // With flags 0, an already existing PendingIntent matching the same action and request
            // code is reused as is rather than rebuilt.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0
            )
            if (pendingIntent != null) {
                try {
                    // send() throws CanceledException if the PendingIntent was cancelled; it is
                    // caught and printed so the caller carries on.
                    pendingIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }

        fun startNoTime(context: Context) {
            val intent = Intent(context, ExtendSuccessDialogActivity::class.java)
            intent.action = ACTION_EXTEND_SUC_NO_TIME
            if (context !is Activity) intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            // Both startNoTime overloads share action and request code, so they map to one
            // PendingIntent; FLAG_UPDATE_CURRENT replaces its extras, so a call without an origin
            // does not resend an earlier origin.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (pendingIntent != null) {
                try {
                    pendingIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
        
        fun startNoTime(context: Context, from: String) {
            val intent = Intent(context, ExtendSuccessDialogActivity::class.java)
            intent.action = ACTION_EXTEND_SUC_NO_TIME
            intent.putExtra(EXTRA_ACTION_NO_TIME_FROM, from)
            if (context !is Activity) intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            val pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (pendingIntent != null) {
                try {
                    pendingIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }

        fun startInner(context: Context) {
            val intent = Intent(context, ExtendSuccessDialogActivity::class.java)
            intent.action = ACTION_EXTEND_SUC_INNER
            if (context !is Activity) intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0
            )
            if (pendingIntent != null) {
                try {
                    pendingIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Owned by this activity: created in startTimer, cancelled and cleared in onDestroy.
     */
    private var mRemainTimer: CountDownTimer? = null
    private var mAction: String? = null
    /**
     * Origin of a no-time launch, read only by handleFinishNext to pick the follow-up screen.
     */
    private var mFrom: String? = null
    private lateinit var mBinding: ActivityDialogExtendSuccessBinding

    override fun isNeedCustomLayout() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView writes texts, and initView must set mAction
        // before startTimer reads it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dialog_extend_success)
        initView(intent)
        startTimer()
        mBinding.layoutTop.setOnClickListener {
            finish()
        }
        // Reads finishInterval after initView has set it, e.g. a no-time launch finishes after
        // 2000 ms; the runnable removes its own callback after finishing.
        mBinding.root.postDelayed(object : Runnable {
            override fun run() {
                finish()
                mBinding.root.removeCallbacks(this)
            }
        }, finishInterval)
    }

    private fun initView(intent: Intent) {
        // With no action, default layout texts stay and mAction stays null, so startTimer can only
        // show the static remaining time.
        var action = intent.action
        if (null != action) {
            mAction = action
            mFrom = intent.getStringExtra(EXTRA_ACTION_NO_TIME_FROM)
            when (mAction) {
                ACTION_EXTEND_SUC_HAS_TIME -> {
                    finishInterval = 3000L
                    mBinding.hint.text = resources.getText(R.string.string_extend_dialog_success_has_time_content)
                    mBinding.tvTitle.text = resources.getText(R.string.string_extend_dialog_success_has_time_title)
                    mBinding.layoutTime.visibility = View.VISIBLE
                }
                ACTION_EXTEND_SUC_NO_TIME -> {
                    finishInterval = 2000L
                    mBinding.hint.text = resources.getText(R.string.string_extend_dialog_success_no_time_content)
                    mBinding.tvTitle.text = resources.getText(R.string.string_extend_dialog_success_no_time_title)
                    mBinding.layoutTime.visibility = View.VISIBLE
                }
                // The inner variant keeps the layout's default title and hides the time row.
                ACTION_EXTEND_SUC_INNER -> {
                    finishInterval = 3000L
                    mBinding.hint.text = resources.getText(R.string.string_extend_dialog_success_content_inner)
                    mBinding.layoutTime.visibility = View.GONE
                }
            }
            
        }
    }

    private fun startTimer() {
        // The helper receives the previous timer and the text view it updates; the timer it
        // returns replaces the field.
        mRemainTimer = TimerHelper.initTimer(mRemainTimer, mBinding.tvRemainTime)
        // The live countdown runs only for has-time or no-time launches while the VPN is
        // connected; an inner launch while connected starts nothing.
        if (ACTION_EXTEND_SUC_HAS_TIME == mAction && VpnConfig.isConnectVpn()) {
            mRemainTimer?.start()
        } else if (ACTION_EXTEND_SUC_NO_TIME == mAction && VpnConfig.isConnectVpn()) {
            mRemainTimer?.start()
        } else if (!VpnConfig.isConnectVpn()) {
            // When disconnected, a static value is shown: total minus used time, e.g. 600 and 120
            // give 480, formatted by DateUtils.formatMinsS.
            mBinding.tvRemainTime.text = DateUtils.formatMinsS(TimerConfig.getAllTime() - TimerConfig.getUsedTime())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from updating views of a destroyed activity.
        if (mRemainTimer != null) {
            mRemainTimer?.cancel()
            mRemainTimer = null
        }
        // Runs on every destroy, whether from the delayed finish, a tap or the system.
        handleFinishNext()
    }

    private fun handleFinishNext() {
        // Only the two origin strings below trigger a follow-up; any other value does nothing.
        if (ACTION_EXTEND_SUC_NO_TIME == mAction && null != mFrom) {
            when (mFrom) {
                "from_app_protect" -> {
                    val intent = Intent()
                    // Limiting the intent to this app's package means only its own activities can
                    // resolve the action.
                    intent.setPackage(PrivateWifiApplication.app.applicationContext.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "com.wifi.vpn.privacy.action.protect.float.app.protect"
                    val pendingIntent = PendingIntent.getActivity(
                        this, 0, intent, 0
                    )
                    if (pendingIntent != null) {
                        try {
                            pendingIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                            e.printStackTrace()
                        }
                    }
                }
                "from_network" -> {
                    val intent = Intent()
                    intent.setPackage(PrivateWifiApplication.app.applicationContext.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "com.wifi.vpn.privacy.action.protect.float.network.protect"
                    val pendingIntent = PendingIntent.getActivity(
                        this, 0, intent, 0
                    )
                    if (pendingIntent != null) {
                        try {
                            pendingIntent.send()
                        } catch (e: PendingIntent.CanceledException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

    }
}
