/*
 * Object state holds at most one loaded ad, and the isLoading flag allows only one load in flight.
 * A show takes the stored ad out before displaying it, so a second call within that second finds
 * nothing and starts a new load instead. The close listener then loads the next ad.
 */
package com.github.shadowsocks.ad

import android.app.Activity
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.listener.AdListenerAdapter
import com.github.shadowsocks.billing.NewBillingActivity
import com.github.shadowsocks.billing.config.BillConfigHelper
import com.github.shadowsocks.billing.config.BillingConfig
import com.github.shadowsocks.home.LoadingInterstitialActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.sydetec.ad.AdError
import com.sydetec.ad.DcNativeAd
import com.sydetec.ad.entity.strategy.AdStrategy
import com.sydetec.suandroidbase.utils.LogUtils

/**
 * Keeps one loaded AD_INTERSTITIAL ad and shows it behind a short loading cover. Each close is
 * counted, opens the billing page when BillConfigHelper says so, and loads the next ad.
 */
object InterstitialAdHelper {
    private var mInterstitialAd: DcNativeAd? = null
    private var isLoading = false

    fun loadInterstitialAd(activity: Activity) {
        // Returns early when ads are off for the placement, a load is already running, or a loaded
        // ad is waiting.
        if (!AdManager.isADEnable("AD_INTERSTITIAL") || isLoading || mInterstitialAd?.isAdLoaded == true) {
            return
        }
        isLoading = true
        AdManager.get().inflateAd(activity, "AD_INTERSTITIAL", false, object : AdListenerAdapter() {
            override fun onAdLoaded(nativeAd: DcNativeAd) {
                isLoading = false
                if (nativeAd.isAdLoaded) {
                    mInterstitialAd = nativeAd
                }
            }

            override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
                LogUtils.e("InterstitialAdHelper", "onAdLoadError: $error")
                isLoading = false
            }
        })
    }

    fun showInterstitialAd(activity: Activity) {
        val nativeAd = mInterstitialAd
        // Unwraps down to the ads SDK's InterstitialAd; any other source type gives null and leads
        // to a reload.
        val interstitialAd = nativeAd?.getRealSource<AdStrategy>()?.getOriginAd<Any>() as? InterstitialAd
        if (!AdManager.isADEnable("AD_INTERSTITIAL") || interstitialAd == null || !interstitialAd.isLoaded) {
            loadInterstitialAd(activity)
            return
        }
        // Cleared before showing, so this ad is never shown twice.
        mInterstitialAd = null
        interstitialAd.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                nativeAd.destroy()
                BillingConfig.countCurInterstitialAdCloseNum()
                if (BillConfigHelper.isShowBillFromInterstitial()) {
                    NewBillingActivity.start(activity)
                }
                loadInterstitialAd(activity)
            }
        })
        LoadingInterstitialActivity.show(activity)
        // The ad appears one second after the loading cover, run on the main thread.
        PrivateWifiApplication.app.handler.postDelayed({
            LoadingInterstitialActivity.dismiss(activity)
            interstitialAd.show()
        }, 1000)
    }
}
