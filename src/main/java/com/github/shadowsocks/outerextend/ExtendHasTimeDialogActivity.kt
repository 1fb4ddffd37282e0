/*
 * Shows a dialog-style screen that offers a rewarded ad to extend time. It runs in one of two
 * modes, picked by the launching intent's action: one where time remains and a countdown is shown,
 * and one where time has run out. The companion launchers check config and user state before
 * starting it. onCreate stores the action in mAction, sets texts, registers this screen as a
 * listener on the shared reward loader and starts the timer. The loader then calls onExtendAnim,
 * onRewardIsSuc and onRewardClose, and the last one posts a MoveTaskToBackEvent code over RxBus.
 * OuterDialogConfig's current-dialog flag is true from onCreate until onDestroy.
 */
package com.github.shadowsocks.outerextend

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.config.TimerConfig
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivityDialogExtendHasTimeBinding
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.protect.model.event.MoveTaskToBackEvent
import com.github.shadowsocks.protect.model.event.OutExtendRewardSucEvent
import com.github.shadowsocks.reward.RewardState
import com.github.shadowsocks.reward.admob.AdmobRewardLoader
import com.github.shadowsocks.reward.listener.OnCustomListener
import com.github.shadowsocks.timer.UITimerHelper
import com.github.shadowsocks.utils.DateUtils
import com.github.shadowsocks.utils.TimerHelper
import com.hwangjr.rxbus.RxBus
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.ToastHelper
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * 弹窗--激励广告加时
 */
class ExtendHasTimeDialogActivity : BaseActivity(), OnCustomListener {

    companion object {

        /**
         * 开始计时--倒数剩余时间
         */
        fun startHasTime(context: Context, extra: String) {
            // Launches only if OuterDialogManager accepts this extra. The matching shown flag is
            // recorded before launch, so an extra outside the three known values sets no flag but
            // still launches if accepted.
            if (OuterDialogManager.isShowExtendDialog(extra)) {
                when (extra) {
                    "extra_action_mins_5" -> OuterDialogConfig.setHasShow5MinsDialog(true)
                    "extra_action_mins_10" -> OuterDialogConfig.setHasShow10MinsDialog(true)
                    "extra_action_mins_20" -> OuterDialogConfig.setHasShow20MinsDialog(true)
                }

                val intent = Intent(context, ExtendHasTimeDialogActivity::class.java)
                intent.action = "action_has_time"
                intent.putExtra("extra_action_has_time", extra)
                // A non-Activity context such as a service or the application has no task to start
                // into, so FLAG_ACTIVITY_NEW_TASK is needed there; an Activity context starts the
                // screen in its own task.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                context.startActivity(intent)
            }
        }

        /**
         * 开始计时---时间用完了
         */
        fun startNoTime(context: Context) {
            // The screen opens only when the out-extend setting is on, rewarded ads are allowed
            // and the user has not billed; otherwise the call does nothing.
            if (AppProtectConfig.isOutExtendDialogHasTimeEnable() && UserStateManager.isReqRewardAdsEnable() && !VpnConfig.hasBilled()) {
                val intent = Intent(context, ExtendHasTimeDialogActivity::class.java)
                intent.action = "action_no_time"
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                context.startActivity(intent)
            }
        }

        /**
         * 开始计时---时间用完了
         * @param from from_app_protect---app防护界面；from_network---断网弹窗
         */
        fun startNoTime(context: Context, from: String) {
            // Same gate as the one-argument overload. The extra source value later picks the hint
            // text and the MoveTaskToBackEvent code sent after a reward.
            if (AppProtectConfig.isOutExtendDialogHasTimeEnable() && UserStateManager.isReqRewardAdsEnable() && !VpnConfig.hasBilled()) {
                val intent = Intent(context, ExtendHasTimeDialogActivity::class.java)
                intent.action = "action_no_time"
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                intent.putExtra("extra_action_no_time_from", from)
                // Launches through a PendingIntent instead of startActivity, its extras replaced by
                // this launch's. If it was cancelled, the exception is only logged and no dialog
                // appears.
                val pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                try {
                    pi.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val handler: Handler = Handler()
    private lateinit var mBinding: ActivityDialogExtendHasTimeBinding
    private var mAction: String? = null
    private var mExtraFrom: String? = null

    override fun isNeedCustomLayout(): Boolean {
        return true
    }

    /**
     * Set only in the has-time mode; it stays null in the no-time mode, and onDestroy cancels and
     * clears it.
     */
    private var mRemainTimer: CountDownTimer? = null    //剩余时间计时器


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dialog_extend_has_time)
        // Marks a dialog as showing for other code that reads OuterDialogConfig; onDestroy resets
        // it, so the flag tracks this instance's lifetime.
        OuterDialogConfig.setCurHasShowExtendDialog(true)
        initView(intent)
        initRewardAds()
        startTimer()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reuses the mode already held in mAction, because initView is not run with the new
        // intent.
        initRewardAds()
        startTimer()
    }

    /**
     * 初始化布局
     */
    private fun initView(intent: Intent) {
        val paint = mBinding.btnNotRemind.paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG

        //继续bnt
        mBinding.btnExtend.setOnClickListener {
            // Checked at click time. When ads are disabled, only a toast appears and the button
            // stays clickable.
            if (UserStateManager.isReqRewardAdsEnable()) {
                when (mAction) {
                    "action_has_time" -> FirebaseStatistics.onEvent("outsiede_extend_prompt_click_extend")
                    "action_no_time" -> FirebaseStatistics.onEvent("outsiede_e_c_prompt_click_extend")
                }

                // Blocks repeat loads while an ad is loading; only onExtendAnim's stop path makes
                // the button clickable again.
                mBinding.btnExtend.isClickable = false;
                //展示激励广告
                AdmobRewardLoader.get().loadReward(false)
            } else {
                //激励广告关闭
                ToastHelper.shortToast(getString(R.string.home_extend_disable))
            }
        }
        //x按钮
        mBinding.btnClose.setOnClickListener {
            when (mAction) {
                "action_has_time" -> FirebaseStatistics.onEvent("outsiede_extend_prompt_click_cancle")
                "action_no_time" -> FirebaseStatistics.onEvent("outsiede_e_c_prompt_click_cancle")
            }
            // Closes without posting any MoveTaskToBackEvent, unlike a completed reward.
            finish()
        }
        //下次不再显示bnt
        mBinding.btnNotRemind.setOnClickListener {
            //下次不再显示时间到了弹窗
            AppProtectConfig.setOutExtendDialogHasTimeEnable(false)
            // This clears the setting that both startNoTime overloads check, so neither opens the
            // dialog again; startHasTime relies on OuterDialogManager instead.
            finish()
        }


        val action = intent.action
        // With a null action, mAction stays null and no when branch anywhere matches: texts keep
        // their layout defaults, no timer starts, and a granted reward posts nothing.
        if (action != null) {
            mAction = action
            mExtraFrom = intent.getStringExtra("extra_action_no_time_from")
            when (mAction) {
                "action_no_time" -> {
                    FirebaseStatistics.onEvent("outsiede_e_c_prompt_view")
                    // Kotlin's equals on a nullable String returns false for null, so a missing
                    // source falls to the generic no-time text.
                    if (mExtraFrom.equals("from_network")) {
                        //网络重连弹窗，时间用完了
                        mBinding.hint.text = resources.getText(R.string.string_extend_dialog_no_time_need_network)
                        mBinding.btnExtend.text = resources.getText(R.string.string_extend_dialog_no_time_btn)
                    } else {
                        //时间用完了 弹窗
                        mBinding.hint.text = resources.getText(R.string.string_extend_dialog_no_time)
                        mBinding.btnExtend.text = resources.getText(R.string.string_extend_dialog_no_time_btn)
                    }
                }
                "action_has_time" -> {
                    FirebaseStatistics.onEvent("outsiede_extend_prompt_view")
                    //断网时 发现还有剩余时间
                    mBinding.hint.text = resources.getText(R.string.string_extend_dialog_has_time)
                    mBinding.btnExtend.text = resources.getText(R.string.string_extend_dialog_has_time_btn)
                }
            }
        }

    }

    private fun initRewardAds() {
        // Billed users never register as a listener, so no reward callbacks reach this screen;
        // onDestroy still removes it unconditionally.
        if (!VpnConfig.hasBilled()) {
            AdmobRewardLoader.get().init(this)
            AdmobRewardLoader.get().addCustomListener(this)
        }
    }

    /**
     * Only logs the back press per mode; dismissal is left to the base class.
     */
    override fun onBackPressed(fromKey: Boolean) {
        super.onBackPressed(fromKey)
        when (mAction) {
            "action_has_time" -> FirebaseStatistics.onEvent("outsiede_extend_prompt_click_back")
            "action_no_time" -> FirebaseStatistics.onEvent("outsiede_e_c_prompt_click_back")
        }
    }

    /**
     * 设置激励bg
     */
    private fun judgeRewardAdsCount() {

        // Re-evaluated on each reward close, so the button background follows whether rewarded ads
        // are still allowed.
        if (!UserStateManager.isReqRewardAdsEnable()) {
            mBinding.btnExtend.background = ContextCompat.getDrawable(
                    PrivateWifiApplication.app.deviceContext, R.drawable.bg_dialog_btn_extend_disenable);
        } else {
            mBinding.btnExtend.background = ContextCompat.getDrawable(
                    PrivateWifiApplication.app.deviceContext, R.drawable.bg_dialog_btn_extend_enable);
        }
    }

    /**
     * 停止加载动画
     */
    private fun stopExtendLoading() {
        mBinding.layoutExtendAnim.stopAnim()
        mBinding.layoutExtendAnim.setVisibility(View.GONE)
        // Restores the mode's label that startExtendLoading blanked.
        when (mAction) {
            "action_no_time" -> mBinding.btnExtend.text = getText(R.string.string_extend_dialog_no_time_btn)
            "action_has_time" -> mBinding.btnExtend.text = getText(R.string.string_extend_dialog_has_time_btn)
        }
    }

    /**
     * 开始加载动画
     */
    private fun startExtendLoading() {
        mBinding.layoutExtendAnim.visibility = View.VISIBLE
        mBinding.layoutExtendAnim.startAnim()
        // The label is emptied so the animation stands in for it until stopExtendLoading restores
        // it.
        mBinding.btnExtend.text = ""
    }


    /**
     * 开始计时
     */
    private fun startTimer() {

        when (mAction) {
            "action_no_time" -> {

                // The no-time mode shows fixed text and never creates mRemainTimer.
                mBinding.tvRemainTime.setText(PrivateWifiApplication.app.resources.getString(R.string.string_extend_dialog_time_is_over));
            }
            "action_has_time" -> {

                //初始化剩余时间计时器
                mRemainTimer = TimerHelper.initTimer(mRemainTimer, mBinding.tvRemainTime)
                //开始计时器
                mRemainTimer?.start()

            }
        }
    }

    override fun onDestroy() {
        // The listener is removed first so the loader stops calling back into a finishing screen.
        // Cancelling the timer afterwards stops ticks that would update tvRemainTime.
        AdmobRewardLoader.get().rewardDestroy(this)
        AdmobRewardLoader.get().removeCustomListener(this)
        super.onDestroy()

        OuterDialogConfig.setCurHasShowExtendDialog(false)

        if (mRemainTimer != null) {
            mRemainTimer?.cancel()
            mRemainTimer = null
        }
    }

    /**
     * true shows the loading animation. false hides it and re-enables the button, at once if more
     * than 2000 ms have passed since loadTime. Otherwise a full 2000 ms delay is used, not the
     * remainder: a load that started 500 ms ago stops 2000 ms from now, 2500 ms after loadTime.
     */
    override fun onExtendAnim(isShouldStart: Boolean, loadTime: Long) {
        if (isShouldStart) {
            startExtendLoading()
        } else {
            if (System.currentTimeMillis() - loadTime > 2000) {
                mBinding.btnExtend.isClickable = true
                stopExtendLoading()
            } else {
                mBinding.btnExtend.postDelayed(object : Runnable {
                    override fun run() {
                        mBinding.btnExtend.isClickable = true
                        stopExtendLoading()
                    }
                }, 2000)
            }
        }
    }

    /**
     * Shows TimerConfig's used time as minutes and seconds. It then resets timing by the connect
     * state: state 2 goes through the loader's reStartTimer, and any other state through
     * UITimerHelper. Last, it posts OutExtendRewardSucEvent for subscribers to apply the
     * extension.
     */
    override fun onRewardIsSuc() {
        //显示已用时间
        mBinding.tvRemainTime.setText(DateUtils.formatMinsS(TimerConfig.getUsedTime()))
        //重置倒计时
        if (ConnectStateManager.getConnectState() == 2) {
            //已连接，重新开连接时,重启时间
            AdmobRewardLoader.get().reStartTimer()
        } else {
            //未连接，重新开连接时,重置倒计时
            UITimerHelper.get().reInitTimer()
        }
        //开始加时
        RxBus.get().post(OutExtendRewardSucEvent())


    }

    override fun onRewardClose() {
        //设置激励按钮bg
        judgeRewardAdsCount()

        // Reads the shared RewardState flag when the ad closes. If set, the code depends on mode
        // and source: has-time sends 2, and no-time sends 3 for from_app_protect, 4 for
        // from_network and 5 otherwise; the screen then finishes. If unset, code 0 is posted and
        // the screen stays open.
        if (RewardState.isGetReward) {
            when (mAction) {
                "action_no_time" -> {
                    FirebaseStatistics.onEvent("outsiede_e_c_success");
                    // A null source and an unrecognised source both end in code 5.
                    if (mExtraFrom != null) {
                        //按来源返回
                        when (mExtraFrom) {
                            "from_app_protect" -> RxBus.get().post(MoveTaskToBackEvent(true, 3))
                            "from_network" -> RxBus.get().post(MoveTaskToBackEvent(true, 4))
                            else -> RxBus.get().post(MoveTaskToBackEvent(true, 5));
                        }
                    } else {
                        RxBus.get().post(MoveTaskToBackEvent(true, 5));
                    }


                    finish()
                }
                "action_has_time" -> {
                    FirebaseStatistics.onEvent("outsiede_extend_success");

                    //激励回调
                    RxBus.get().post(MoveTaskToBackEvent(true, 2));
                    finish()
                }
            }
        }
        else {
            //激励回调
            RxBus.get().post(MoveTaskToBackEvent(true, 0));
        }
    }

}
