/*
 * Shows the native ad that SplashActivity stored in the companion field, anchored to the bottom of
 * the ad container. After 2 s a skip button appears and a 3 s countdown starts, filling a progress
 * circle. The user can tap skip, or press back once the button is visible; otherwise the end of
 * the countdown moves on. Every exit starts HomeActivity with the original intent action and
 * finishes this screen.
 */
package com.github.shadowsocks.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.github.shadowsocks.ad.view.AdSplashView
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.databinding.ActivityAdSplashBinding
import com.github.shadowsocks.home.HomeActivity
import com.sydetec.ad.DcNativeAd
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class SplashAdActivity : BaseActivity() {

    companion object {
        private val mHandler = Handler()
        /**
         * Set by SplashActivity just before it starts this activity, and read once in onCreate.
         */
        var mNativeAd: DcNativeAd? = null
        fun start(context: Context, action: String?) {
            val starter = Intent(context, SplashAdActivity::class.java)
            starter.action = action
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(starter)
        }
    }

    private lateinit var mBinding: ActivityAdSplashBinding
    private var mAction: String? = null
    /**
     * Becomes true only once the skip button is shown. Until then, back presses are ignored.
     */
    private var isBackSkip = false

    /**
     * Runs 3000 ms and ticks every 50 ms. Progress is elapsed/3000; for example, 1200 ms left
     * gives (3000 − 1200) / 3000 = 0.6.
     */
    private val mCloseTimer = object : CountDownTimer(3000, 50) {
        override fun onFinish() {
            // Forces a full circle, because the last tick rarely lands on exactly zero remaining.
            mBinding.circle?.setProgress(1F)
            HomeActivity.start(this@SplashAdActivity, mAction)
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            mBinding.circle?.setProgress((3000F - millisUntilFinished) / 3000F)
        }
    }

    // Shows the skip button and starts the auto-close countdown
    private val mSkipRunnable = object : Runnable {
        override fun run() {
            isBackSkip = true
            mBinding.skipLayout.visibility = View.VISIBLE
            mCloseTimer.start()
        }
    }

    override fun isNeedCustomLayout(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseStatistics.onEvent("splash_ads_view")
        mAction = intent?.action
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_ad_splash)
        val mSplashAdView = AdSplashView.newInstance(mBinding.adContainer)
        mSplashAdView.setAdPlace("AD_SPLASH")
        // The container is cleared first, so only the new ad view ends up in it.
        mBinding.adContainer.removeAllViews()
        val layoutParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.BOTTOM
        mBinding.adContainer.addView(mSplashAdView, layoutParam)
        mSplashAdView.showAdView(mNativeAd)
        // The skip button appears 2000 ms after the ad is shown, so the screen lasts about 5 s
        // unless skipped.
        mHandler.postDelayed(mSkipRunnable, 2000)
        mBinding.skipLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HomeActivity.start(this@SplashAdActivity, mAction)
                finish()
                // Cancelling keeps the countdown from starting HomeActivity a second time after a
                // skip.
                mCloseTimer.cancel()
            }
        })
    }

    override fun onBackPressed(fromKey: Boolean) {
        if (isBackSkip) {
            mCloseTimer.cancel()
            HomeActivity.start(this, mAction)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mSkipRunnable)
        // Both cancellations stop pending navigation when the activity is destroyed some other
        // way. mHandler is static, so its queue outlives this instance.
        mCloseTimer.cancel()
    }
}
