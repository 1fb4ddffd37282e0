/*
 * Shows the outcome page after a connect or disconnect and keeps one cached AD_RESULT native ad
 * across visits. preLoadResultAd fills the companion-held mResultAd. onCreate then takes that ad
 * once through showResultAd and clears the cache; without a usable ad, the page's ad view loads
 * its own. The companion state belongs to the process and is shared by every instance. Both back
 * paths, the back key and the presenter's back button, go through close, so the interstitial
 * request is posted before the page finishes.
 */
package com.github.shadowsocks.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.github.shadowsocks.ad.AdManager
import com.github.shadowsocks.ad.listener.AdListenerAdapter
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivityResultBinding
import com.github.shadowsocks.model.event.ShowInterstitialAdEvent
import com.github.shadowsocks.widget.dialog.RateUsDialog
import com.hwangjr.rxbus.RxBus
import com.sydetec.ad.AdError
import com.sydetec.ad.DcNativeAd
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * Shown after a connect (type 1) or a disconnect (type 0), with the result ad. Leaving it asks the
 * home page for the interstitial.
 */
class ResultActivity : BaseActivity() {

    companion object {
        /**
         * Process-wide cache of at most one ad. It outlives the activity and is handed to the next
         * result page only.
         */
        private var mResultAd: DcNativeAd? = null
        /**
         * Prevents overlapping loads. It is cleared on both outcomes, so a failed load does not
         * block later preloads.
         */
        private var isLoadingResultAd = false

        /**
         * A null context is ignored silently. onCreate reads the type back: 1 means connect, and
         * any other value means disconnect.
         */
        fun start(context: Context?, type: Int) {
            if (context == null) {
                return
            }
            val starter = Intent(context, ResultActivity::class.java)
            starter.putExtra("result_type", type)
            context.startActivity(starter)
        }

        /**
         * Loads one AD_RESULT ad ahead for the next result page, unless one is loading or ready.
         */
        fun preLoadResultAd(activity: Activity) {
            // Skips when the place is disabled, a load is in flight, or a loaded ad is already
            // cached. A cached ad that is not loaded gets replaced.
            if (!AdManager.isADEnable("AD_RESULT") || isLoadingResultAd || mResultAd?.isAdLoaded == true) {
                return
            }
            isLoadingResultAd = true
            AdManager.get().inflateAd(activity, "AD_RESULT", true, object : AdListenerAdapter() {
                override fun onAdLoaded(nativeAd: DcNativeAd) {
                    isLoadingResultAd = false
                    // Only a loaded ad is cached, so showResultAd can fall back to the view's own
                    // load.
                    if (nativeAd.isAdLoaded) {
                        mResultAd = nativeAd
                    }
                }

                override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
                    isLoadingResultAd = false
                }
            })
        }
    }

    private lateinit var binding: ActivityResultBinding

    override fun isNeedCustomLayout(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_result)
        binding.setActionHandler(ResultPresenter(this))
        // A missing extra defaults to 0, so the page then shows the disconnect result.
        val isConnect = intent.getIntExtra("result_type", 0) == 1
        binding.setIsVisibleConnect(isConnect)
        showResultAd()
        // The rating prompt comes only after a connect, and only when VpnConfig allows it.
        if (isConnect && VpnConfig.showRateUsEnable()) {
            RateUsDialog.showRating(this, null)
        }
    }

    private fun showResultAd() {
        // The cache is cleared before the checks, so no later page reuses this ad object. An ad
        // that fails the checks is dropped.
        val resultAd = mResultAd
        mResultAd = null
        if (resultAd != null && resultAd.isAdLoaded && AdManager.isADEnable("AD_RESULT")) {
            binding.adView.inflate(resultAd)
        } else {
            binding.adView.setAdPlace("AD_RESULT")
            binding.adView.inflate()
        }
    }

    override fun onBackPressed(fromKey: Boolean) {
        close()
    }

    fun close() {
        // Posted before finish, so the subscriber can show the interstitial as this page goes
        // away.
        RxBus.get().post(ShowInterstitialAdEvent())
        finish()
    }
}
