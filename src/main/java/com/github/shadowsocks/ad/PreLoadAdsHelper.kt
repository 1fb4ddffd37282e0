/*
 * Preloads native ads for four placements, hands them out later, and loads a home-page ad on
 * request. Each placement keeps a request status and a cached ad in this singleton. A load call
 * does nothing when the user has ordered or when a request is running or done; otherwise it asks
 * AdManager to inflate the ad. The load callback records success or failure and starts loading the
 * cover image. The getters return the cached ad only when it is marked loaded (status 2) and also
 * reports isAdLoaded, so callers must load first and can call a reset method to allow a fresh
 * request.
 */
package com.github.shadowsocks.ad

import android.app.Activity
import android.support.annotation.Keep
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.config.VpnConfig
import com.sydetec.ad.AdError
import com.sydetec.ad.DcAdListener
import com.sydetec.ad.DcNativeAd
import com.sydetec.common.lang.StringUtils
import com.sydetec.imageloader.ImageLoader
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils

object PreLoadAdsHelper {
  // Request status: 0 = idle, 1 = requesting, 2 = loaded, 3 = failed
  private var disconnectAdRequestStatus = 0
  /**
   * Cached disconnect ad; it is read only through the disconnectAd getter, which release also
   * uses.
   */
  private var disconnectAdValue: DcNativeAd? = null

  /**
   * Returns null unless the status is 2 and the ad still reports loaded; for example, status 2
   * with a null value and status 3 with a stored ad both give null.
   */
  val disconnectAd: DcNativeAd?
    get() {
      if (disconnectAdRequestStatus == 2 && disconnectAdValue?.isAdLoaded == true) {
        return disconnectAdValue
      }
      return null
    }

  /**
   * Stores the ad without changing the status, so an ad set here stays hidden by disconnectAd
   * until the status is also 2.
   */
  fun setDisconnectAd(nativeAd: DcNativeAd?) {
    disconnectAdValue = nativeAd
  }

  /**
   * Accepts any Int; only 1 and 2 make loadDisconnectAd skip its request, and only 2 lets the
   * getter return the ad.
   */
  fun setDisconnectAdRequestStatus(status: Int) {
    disconnectAdRequestStatus = status
  }

  /**
   * The exit slot uses the same status codes and the same gating as the disconnect fields.
   */
  private var exitAdRequestStatus = 0
  private var exitAdValue: DcNativeAd? = null

  /**
   * Same gate as disconnectAd, written as a function instead of a property.
   */
  fun getExitAd(): DcNativeAd? {
    if (exitAdRequestStatus == 2 && exitAdValue?.isAdLoaded == true) {
      return exitAdValue
    }
    return null
  }

  fun setExitAd(nativeAd: DcNativeAd?) {
    exitAdValue = nativeAd
  }

  fun setExitAdRequestStatus(status: Int) {
    exitAdRequestStatus = status
  }

  private var appProtectAdRequestStatus = 0
  private var appProtectAdValue: DcNativeAd? = null

  /**
   * Gated the same way as disconnectAd, using the app protect status and value.
   */
  val appProtectAd: DcNativeAd?
    get() {
      if (appProtectAdRequestStatus == 2 && appProtectAdValue?.isAdLoaded == true) {
        return appProtectAdValue
      }
      return null
    }

  fun setAppProtectAd(nativeAd: DcNativeAd?) {
    appProtectAdValue = nativeAd
  }

  fun setAppProtectAdRequestStatus(status: Int) {
    appProtectAdRequestStatus = status
  }

  private var networkProtectAdRequestStatus = 0
  private var networkProtectAdValue: DcNativeAd? = null

  val networkProtectAd: DcNativeAd?
    get() {
      if (networkProtectAdRequestStatus == 2 && networkProtectAdValue?.isAdLoaded == true) {
        return networkProtectAdValue
      }
      return null
    }

  fun setNetworkProtectAd(nativeAd: DcNativeAd?) {
    networkProtectAdValue = nativeAd
  }

  fun setNetworkProtectAdRequestStatus(status: Int) {
    networkProtectAdRequestStatus = status
  }

  /**
   * Destroys only the disconnect and exit ads, and only those the getters would return (status 2
   * and still loaded); the isDestroyed check keeps an ad from being destroyed a second time.
   */
  fun release() {
    val disconnect = disconnectAd
    if (disconnect != null && !disconnect.isDestroyed) {
      disconnect.destroy()
    }
    val exit = getExitAd()
    if (exit != null && !exit.isDestroyed) {
      exit.destroy()
    }
  }

  /**
   * Moves a loaded (2) or failed (3) state back to idle, so getExitAd returns null and the next
   * loadExitAd sends a new request. A running request (1) is left alone, so its callback still
   * decides the outcome and no second request starts.
   */
  fun resetExitAdRequestStatus() {
    if (exitAdRequestStatus != 1) {
      exitAdRequestStatus = 0
    }
  }

  /**
   * Same rule as resetExitAdRequestStatus, applied to the app protect slot.
   */
  fun resetAppProtectAdRequestStatus() {
    if (appProtectAdRequestStatus != 1) {
      appProtectAdRequestStatus = 0
    }
  }

  /**
   * Same rule as resetExitAdRequestStatus, applied to the network protect slot.
   */
  fun resetNetworkProtectAdRequestStatus() {
    if (networkProtectAdRequestStatus != 1) {
      networkProtectAdRequestStatus = 0
    }
  }

  /**
   * Returns at once; the result arrives later through the callback and is read back through
   * disconnectAd.
   */
  fun loadDisconnectAd(activity: Activity) {
    // For a user who has ordered, no request is sent and the status stays unchanged.
    if (VpnConfig.hasUserOrdered()) {
      return
    }
    // Idle (0) and failed (3) fall through, so a failed load is tried again on the next call;
    // requesting (1) and loaded (2) return at once.
    if (disconnectAdRequestStatus == 1 || disconnectAdRequestStatus == 2) {
      return
    }
    // Set before the request, so a second call made while waiting is turned away by the check
    // above.
    disconnectAdRequestStatus = 1
    LogUtils.e("HomeActivity", "[loadDisconnectAd]request AdConfig.AD_DISCONNECT===")
    // The placement key string chooses which ad AdManager inflates.
    AdManager.get().inflateAd(
        activity,
        "AD_DISCONNECT",
        false, object : DcAdListener {
      override fun onAdLoaded(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadDisconnectAd] onAdLoaded：" + nativeAd.isAdLoaded)
        if (nativeAd.isAdLoaded) {
          // The status is set next to storing the ad, because disconnectAd needs both before it
          // returns the ad.
          disconnectAdRequestStatus = 2
          setDisconnectAd(nativeAd)

          // Starts loading the cover image ahead of display; empty URLs are skipped.
          val coverImageUrl = nativeAd.adCoverImageUrl
          if (!StringUtils.isEmpty(coverImageUrl)) {
            LogUtils.e("HomeActivity", "[loadDisconnectAd] coverImageUrl：$coverImageUrl")
            // The image load is skipped once the activity is finishing or destroyed, but the ad
            // stays cached either way.
            if (!activity.isDestroyed && !activity.isFinishing) {
              ImageLoader.loadImage(activity, coverImageUrl, null)
            }
          }
        }
      }

      // Status 3 lets the next loadDisconnectAd call try again; no retry is scheduled here, unlike
      // in loadHomeAd.
      override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
        LogUtils.e("HomeActivity", "[loadDisconnectAd] onAdLoadError: $error")
        disconnectAdRequestStatus = 3
      }

      // In every loader a click is only logged; no status or cached ad changes.
      override fun onAdClicked(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadDisconnectAd] onAdClicked===")
      }
    }
    )
  }

  /**
   * Same flow as loadDisconnectAd for the exit placement; the ad is read back with getExitAd.
   */
  fun loadExitAd(activity: Activity) {
    if (VpnConfig.hasUserOrdered()) {
      return
    }
    if (exitAdRequestStatus == 1 || exitAdRequestStatus == 2) {
      return
    }
    exitAdRequestStatus = 1
    LogUtils.e("HomeActivity", "[loadExitAd] request AdConfig.AD_EXIT===")
    AdManager.get().inflateAd(
        activity,
        "AD_EXIT",
        false, object : DcAdListener {
      override fun onAdLoaded(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadExitAd] onAdLoaded：" + nativeAd.isAdLoaded)
        if (nativeAd.isAdLoaded) {
          exitAdRequestStatus = 2
          setExitAd(nativeAd)
          val coverImageUrl = nativeAd.adCoverImageUrl
          if (!StringUtils.isEmpty(coverImageUrl)) {
            LogUtils.e("HomeActivity", "[loadExitAd] coverImageUrl：$coverImageUrl")
            if (!activity.isDestroyed && !activity.isFinishing) {
              ImageLoader.loadImage(activity, coverImageUrl, null)
            }
          }
        }
      }

      override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
        LogUtils.e("HomeActivity", "[loadExitAd] onAdLoadError: $error")
        exitAdRequestStatus = 3
      }

      override fun onAdClicked(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadExitAd] onAdClicked===")
      }
    }
    )
  }

  /**
   * Unlike the disconnect and exit loaders, this one reports each request, success and failure to
   * FirebaseStatistics, and it can notify a listener on success.
   */
  fun loadAppProtectAd(activity: Activity, listener: LoadAdListener? = null) {
    if (VpnConfig.hasUserOrdered()) {
      return
    }
    if (appProtectAdRequestStatus == 1 || appProtectAdRequestStatus == 2) {
      return
    }
    // The request event is logged only after the ordered check and the status check pass, so
    // skipped calls are not counted.
    FirebaseStatistics.onEvent("appProtectPage_ad_request")
    LogUtils.e("HomeActivity", "[loadAppProtectAd] request AdConfig.AD_APP_PROTECT===")
    AdManager.get().inflateAd(
        activity,
        "AD_APP_PROTECT",
        false, object : DcAdListener {
      override fun onAdLoaded(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadAppProtectAd] onAdLoaded：" + nativeAd.isAdLoaded)
        if (nativeAd.isAdLoaded) {
          FirebaseStatistics.onEvent("appProtectPage_ad_load_success")
          appProtectAdRequestStatus = 2
          setAppProtectAd(nativeAd)
          // The listener is called after the status and the ad are stored, so appProtectAd already
          // returns this same ad inside onSuccess.
          listener?.onSuccess(nativeAd)
          val coverImageUrl = nativeAd.adCoverImageUrl
          if (!StringUtils.isEmpty(coverImageUrl)) {
            LogUtils.e("HomeActivity", "[loadAppProtectAd] coverImageUrl：$coverImageUrl")
            if (!activity.isDestroyed && !activity.isFinishing) {
              ImageLoader.loadImage(activity, coverImageUrl, null)
            }
          }
        }
      }

      // Failure sets status 3, so a later call requests again; the listener gets no call on
      // failure.
      override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
        LogUtils.e("HomeActivity", "[loadAppProtectAd] onAdLoadError: $error")
        FirebaseStatistics.onEvent("appProtectPage_ad_load_fail")
        appProtectAdRequestStatus = 3
      }

      override fun onAdClicked(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadAppProtectAd] onAdClicked===")
      }
    }
    )
  }

  /**
   * Mirrors loadAppProtectAd for the network protect placement, with its own events, status and
   * cached ad.
   */
  fun loadNetworkProtectAd(activity: Activity, listener: LoadAdListener? = null) {
    if (VpnConfig.hasUserOrdered()) {
      return
    }
    if (networkProtectAdRequestStatus == 1 || networkProtectAdRequestStatus == 2) {
      return
    }
    FirebaseStatistics.onEvent("networkProtectPage_ad_request")
    LogUtils.e("HomeActivity", "[loadNetworkProtectAd] request AdConfig.AD_NETWORK_PROTECT===")
    AdManager.get().inflateAd(
        activity,
        "AD_NETWORK_PROTECT",
        false, object : DcAdListener {
      override fun onAdLoaded(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadNetworkProtectAd] onAdLoaded：" + nativeAd.isAdLoaded)
        if (nativeAd.isAdLoaded) {
          FirebaseStatistics.onEvent("networkProtectPage_ad_load_success")
          networkProtectAdRequestStatus = 2
          setNetworkProtectAd(nativeAd)
          // The listener receives the same instance that networkProtectAd now returns.
          listener?.onSuccess(nativeAd)
          val coverImageUrl = nativeAd.adCoverImageUrl
          if (!StringUtils.isEmpty(coverImageUrl)) {
            LogUtils.e("HomeActivity", "[loadNetworkProtectAd] coverImageUrl：$coverImageUrl")
            if (!activity.isDestroyed && !activity.isFinishing) {
              ImageLoader.loadImage(activity, coverImageUrl, null)
            }
          }
        }
      }

      override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
        LogUtils.e("HomeActivity", "[loadNetworkProtectAd] onAdLoadError: $error")
        FirebaseStatistics.onEvent("networkProtectPage_ad_load_fail")
        networkProtectAdRequestStatus = 3
      }

      override fun onAdClicked(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadNetworkProtectAd] onAdClicked===")
      }
    }
    )
  }

  /**
   * Unlike the other loaders, this one has no status and no cached value: every call sends a
   * request, and the loaded ad goes only to the listener.
   */
  fun loadHomeAd(activity: Activity, listener: LoadAdListener?) {
    if (VpnConfig.hasUserOrdered()) {
      return
    }
    LogUtils.e("HomeActivity", "[loadHomeAd] request AdConfig.AD_HOME===")
    AdManager.get().inflateAd(
        activity,
        "AD_HOME",
        false, object : DcAdListener {
      override fun onAdLoaded(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadHomeAd] onAdLoaded：" + nativeAd.isAdLoaded)
        if (nativeAd.isAdLoaded) {
          val coverImageUrl = nativeAd.adCoverImageUrl
          if (!StringUtils.isEmpty(coverImageUrl)) {
            LogUtils.e("HomeActivity", "[loadHomeAd] coverImageUrl：$coverImageUrl")
            if (!activity.isDestroyed && !activity.isFinishing) {
              ImageLoader.loadImage(activity, coverImageUrl, null)
            }
          }
          // Called after the image request, and only when the ad reports isAdLoaded; with a null
          // listener the loaded ad is not kept anywhere in this object.
          listener?.onSuccess(nativeAd)
        }
      }

      override fun onAdLoadError(nativeAd: DcNativeAd, error: AdError) {
        LogUtils.e("HomeActivity", "[loadHomeAd] onAdLoadError: $error")
        // Retry the home ad shortly after a failed load
        val handler = PrivateWifiApplication.getApp().handler
        // Retries every 500 ms for as long as loads fail while the activity lives; each retry
        // checks hasUserOrdered again and reuses the same activity and listener.
        handler.postDelayed(
            { if (!activity.isDestroyed && !activity.isFinishing) loadHomeAd(activity, listener) }, 500
        )
      }

      override fun onAdClicked(nativeAd: DcNativeAd) {
        LogUtils.e("HomeActivity", "[loadHomeAd] onAdClicked===")
      }
    }
    )
  }

  @Keep
  interface LoadAdListener {
    /**
     * Invoked from onAdLoaded only when the ad reports isAdLoaded, and never on a load error.
     */
    fun onSuccess(nativeAd: DcNativeAd)
  }
}
