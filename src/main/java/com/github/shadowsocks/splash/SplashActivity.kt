/*
 * Plays an animated intro (the logo fades in, then the text fades and slides up) while a splash
 * native ad load races a 4-second timeout. A loaded ad with a non-empty title is handed to
 * SplashAdActivity through that class's static field. If no ad arrives in time, the timeout opens
 * HomeActivity instead. The flags hasStartAd and waitAnimEnd, together with mNativeAd, are shared
 * by the animation listener, the ad callback and the timeout runnable, so only one of them
 * navigates away.
 */
package com.github.shadowsocks.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.ViewTreeObserver

import com.github.shadowsocks.ad.AdManager
import com.github.shadowsocks.ad.listener.AdListenerAdapter
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.config.RemoteConfigInitializer
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivitySplashBinding
import com.github.shadowsocks.home.HomeActivity
import com.sydetec.ad.DcNativeAd
import com.sydetec.common.android.ActivityUtils
import com.sydetec.common.android.DensityUtil
import com.sydetec.common.android.ShortcutUtil
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class SplashActivity : BaseActivity() {

    companion object {
        /**
         * Created when the companion is first initialised, bound to that thread's Looper and
         * shared by every instance. For this reason, onDestroy must remove the pending runnable.
         */
        private val mHandler = Handler()
        /**
         * Each intro step lasts DURATION. Logo then text gives 2000 ms, which leaves the ad until
         * the 4000 ms TIMEOUT_TIME.
         */
        private var DURATION: Long = 1000
        private var TIMEOUT_TIME: Long = 4000

        fun start(context: Context) {
            val starter = Intent(context, SplashActivity::class.java)
            // NEW_TASK is needed when starting an activity from a non-Activity context. Activity
            // callers keep their current task.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(starter)
        }

        /**
         * Same as start(context), but also carries an action that is later passed on to whichever
         * screen follows the splash.
         */
        fun start(context: Context, action: String) {
            val starter = Intent(context, SplashActivity::class.java)
            starter.action = action
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(starter)
        }

        fun startNotificationClicked(context: Context) {
            // If the reported top process name equals this package, the splash is skipped and
            // HomeActivity opens directly. Any other name, or an empty result, runs the splash.
            val topProcess = ActivityUtils.getTopAppProcess(context.applicationContext, true)
            if (!TextUtils.isEmpty(topProcess)) {
                if (TextUtils.equals(topProcess, context.packageName)) {
                    HomeActivity.start(context)
                } else {
                    start(context)
                }
            } else {
                start(context)
            }
        }
    }

    private lateinit var mBinding: ActivitySplashBinding
    private var mNativeAd: DcNativeAd? = null
    private var mAction: String? = null
    /**
     * Set when an ad arrives while the intro is still animating. The animation-end listener then
     * performs the hand-off.
     */
    private var waitAnimEnd: Boolean = false
    /**
     * Becomes true once any path has navigated away. The ad callback checks it, so an ad that
     * loads after the timeout is ignored.
     */
    private var hasStartAd: Boolean = false

    override fun isNeedCustomLayout() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseStatistics.onEvent("splash_view")
        mAction = intent?.action
        RemoteConfigInitializer.initFirebaseRemoteConfig(this)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        hasStartAd = false
        val allAnimSet = AnimatorSet()
        val logoAnim = ObjectAnimator.ofFloat(mBinding.ivSplashLogo, "alpha", 0f, 1f)
        logoAnim.duration = DURATION
        val textAnimSet = AnimatorSet()
        val textAnimAlpha = ObjectAnimator.ofFloat(mBinding.ivSplashText, "alpha", 0f, 1f)
        textAnimAlpha.duration = DURATION
        val textAnimTransY = ObjectAnimator.ofFloat(mBinding.ivSplashText, "translationY",
                DensityUtil.dip2px(this, 48F).toFloat(), 0f)
        textAnimTransY.duration = DURATION
        textAnimSet.playTogether(textAnimAlpha, textAnimTransY)
        // The text set begins only after logoAnim ends, so the whole intro lasts 2 × 1000 = 2000
        // ms.
        allAnimSet.play(textAnimSet).after(logoAnim)
        allAnimSet.start()
        allAnimSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // An ad arrived while the intro animation was still running
                if (waitAnimEnd && mNativeAd != null && AdManager.isADEnable("AD_SPLASH")) {
                    hasStartAd = true
                    // The ad object travels through a static field rather than the Intent, and
                    // SplashAdActivity reads it in onCreate.
                    SplashAdActivity.mNativeAd = mNativeAd
                    SplashAdActivity.start(this@SplashActivity, mAction)
                    overridePendingTransition(R.anim.splash_ad_open_in, R.anim.splash_ad_open_out)
                    finish()
                }
            }
        })
        // Scheduled before the ad request, so a slow or failing load still reaches HomeActivity
        // after 4000 ms.
        mHandler.postDelayed(timeOutRunnable, TIMEOUT_TIME)
        if (AdManager.isADEnable("AD_SPLASH")) {
            AdManager.get().inflateAd(this, "AD_SPLASH", false, object : AdListenerAdapter() {
                override fun onAdLoaded(nativeAd: DcNativeAd) {
                    super.onAdLoaded(nativeAd)
                    // Ads with an empty title are dropped, which leaves mNativeAd null so the
                    // timeout still fires.
                    if (!hasStartAd && !TextUtils.isEmpty(nativeAd.adTitle)) {
                        mNativeAd = nativeAd
                        // Example: an ad at 1500 ms finds the intro running and only sets
                        // waitAnimEnd. An ad at 3000 ms finds the intro finished and hands off at
                        // once.
                        if (!allAnimSet.isRunning) {
                            hasStartAd = true
                            SplashAdActivity.mNativeAd = nativeAd
                            SplashAdActivity.start(this@SplashActivity, mAction)
                            overridePendingTransition(R.anim.splash_ad_open_in, R.anim.splash_ad_open_out)
                            finish()
                        } else {
                            waitAnimEnd = true
                        }
                    }
                }
            })
        }
        installShortcutBeforeFirstDraw()
    }

    // Goes straight to home when no ad has loaded before the timeout
    private val timeOutRunnable = object : Runnable {
        override fun run() {
            // A non-null mNativeAd means the ad path owns navigation, now or at animation end, so
            // the timeout does nothing.
            if (mNativeAd == null) {
                hasStartAd = true
                HomeActivity.start(this@SplashActivity, mAction)
                finish()
            }
        }
    }

    // Installs the launcher shortcut once, right before the first draw
    private fun installShortcutBeforeFirstDraw() {
        mBinding.root.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first means the body runs on a single pre-draw pass.
                // Returning false below cancels that one draw pass.
                mBinding.root.viewTreeObserver.removeOnPreDrawListener(this)
                // VpnConfig stores the installed flag, so later launches skip installing the
                // shortcut.
                if (!VpnConfig.hasInstalledShortcut()) {
                    ShortcutUtil.installMainShortcut(this@SplashActivity, getString(com.sydetec.ad.R.string.app_name), SplashActivity::class.java, R.mipmap.ic_launcher)
                    VpnConfig.setHasInstallShortcut()
                }
                return false
            }
        })
    }

    /**
     * Back presses do nothing while the splash decides where to go.
     */
    override fun onBackPressed(fromKey: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Because mHandler is static and outlives the activity, removing the runnable keeps a
        // pending timeout from starting HomeActivity after destruction.
        mHandler.removeCallbacks(timeOutRunnable)
    }
}
