/*
 * Builds groups of native-ad placements for named ad slots, keeps them for reuse, and starts ad
 * loads for them. createPlacement maps a slot name to a PlacementHolder assembled from AdMob,
 * Facebook and Appnext placement builders, and getPlacement memoizes the result in a lazily
 * created map so every load for a slot reuses one holder. Both inflateAd overloads take that
 * holder, set a cache id on it, wrap it in a fresh DcNativeAd and call loadAd; one sends results
 * to an AdapterAdView, the other to a caller's listener. Registering with AppExitHelper at
 * construction lets onDestroy clear the map, drop the singleton and release cached ads.
 */
package com.github.shadowsocks.ad

import android.content.Context
import android.support.v4.util.ArrayMap
import android.text.TextUtils

import com.github.shadowsocks.config.RemoteConfig
import com.github.shadowsocks.config.VpnConfig
import com.sydetec.ad.AdError
import com.sydetec.ad.DcAdListener
import com.sydetec.ad.DcNativeAd
import com.sydetec.ad.PlacementHolder
import com.sydetec.ad.cache.AdCacheManager
import com.sydetec.ad.placement.AMPlacement
import com.sydetec.ad.placement.AppnextPlacement
import com.sydetec.ad.placement.FbPlacement
import com.sydetec.ad.ui.AdapterAdView
import com.sydetec.ad.util.AdHelper
import com.sydetec.common.util.Singleton
import com.sydetec.suandroidbase.component.AppExitHelper
import com.sydetec.suandroidbase.component.OnDestroyListener
import com.sydetec.suandroidbase.utils.LogUtils

/**
 * The constructor is private, so instances come only from the companion's Singleton through get();
 * after onDestroy releases it, the next get() builds a new AdManager.
 */
class AdManager private constructor() : OnDestroyListener {

    /**
     * Runs once per instance, so each AdManager that gets created (including one recreated after
     * onDestroy) registers itself for the app-exit callback.
     */
    init {
        AppExitHelper.getInstance().registerDestroyListener(this)
    }

    /**
     * Stays null until the first getPlacement call. onDestroy empties it, and it is then refilled
     * on demand, which rebuilds holders from scratch.
     */
    private var mPlacements: ArrayMap<String, PlacementHolder>? = null

    /**
     * if placement for adName exist, return it, otherwise create a new one
     * @param adName name of the ad slot
     * @return Placement for adName
     */
    private fun getPlacement(adName: String): PlacementHolder {
        // Example: the first call with "AD_HOME" finds no map, so holder is null and
        // createPlacement builds one, then the map is created and the holder stored. A second
        // "AD_HOME" call returns that same instance, so any state set on it earlier, such as a
        // cache unique id, carries over.
        var holder = mPlacements?.get(adName)
        if (holder == null) {
            // An unknown name throws here, before anything is stored, so the map never holds an
            // entry for an invalid slot.
            holder = createPlacement(adName)
        }
        if (mPlacements == null) {
            mPlacements = ArrayMap()
        }
        // Runs on hits too, rewriting the same holder under the same key.
        mPlacements!!.put(adName, holder)
        return holder
    }

    /**
     * Each known slot gets a fixed list of placements, passed to PlacementHolder in the order
     * written; any other name throws IllegalArgumentException, which getPlacement and both
     * inflateAd overloads do not catch.
     */
    private fun createPlacement(adName: String): PlacementHolder {
        when (adName) {
            "AD_RESULT" -> {
            // Placement id and type come from AdConfig. The enable key and placement key tie this
            // placement to per-slot remote-config entries, suffixed _1 here and _2 for the second
            // AdMob placement.
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_RESULT_1_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_RESULT_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_RESULT_1")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_RESULT")
                    .setCacheEnable<FbPlacement.Builder>(true)
                    .setRemoteConfigEnable<FbPlacement.Builder>(true)
                    .build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_RESULT_2_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_RESULT_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_RESULT_2")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_RESULT").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            // Four placements in the order AdMob 1, Facebook, AdMob 2, Appnext; the slots
            // AD_DISCONNECT, AD_UNINSTALL_DIALOG, AD_HOME, AD_APP_PROTECT and AD_NETWORK_PROTECT
            // use the same layout.
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
            "AD_DISCONNECT" -> {
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_DISCONNECT_1_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_DISCONNECT_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_DISCONNECT_1")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            // The Facebook and Appnext ids here are the same strings as in the AD_UNINSTALL_DIALOG
            // branch.
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_UNINSTALL").setCacheEnable<FbPlacement.Builder>(true).setRemoteConfigEnable<FbPlacement.Builder>(true).build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_DISCONNECT_2_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_DISCONNECT_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_DISCONNECT_2")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_UNINSTALL").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
            "AD_UNINSTALL_DIALOG" -> {
            // Draws on the *_ADVANCED_CONFIG entries rather than the plain *_CONFIG ones used by
            // the other four-placement slots.
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_UNINSTALL_DIALOG_1_ADVANCED_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_UNINSTALL_DIALOG_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_UNINSTALL_DIALOG_1")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_UNINSTALL").setCacheEnable<FbPlacement.Builder>(true).setRemoteConfigEnable<FbPlacement.Builder>(true).build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_UNINSTALL_DIALOG_2_ADVANCED_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_UNINSTALL_DIALOG_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_UNINSTALL_DIALOG_2")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_UNINSTALL").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
            "AD_HOME" -> {
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_HOME_1_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_HOME_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_HOME_1")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_HOME")
                    .setCacheEnable<FbPlacement.Builder>(true)
                    .setRemoteConfigEnable<FbPlacement.Builder>(true)
                    .build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_HOME_2_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_HOME_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_HOME_2")
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_HOME").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
            "AD_EXIT" -> {
            // This AdMob placement sets no remote-config enable or placement key, unlike the
            // four-placement slots.
            val adMobConfig = AdConfig.AdMobConfig.ADMOB_EXIT_ADVANCED_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig.type).setPlacement<AMPlacement.Builder>(adMobConfig.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()

            val appnext1 = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_EXIT").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            // Two placements: AdMob, then Appnext.
            return PlacementHolder(adName, admob1, appnext1)
        }
            "AD_SPLASH" -> {
            // Caching is switched off for all three splash placements, and Facebook is listed
            // first here, whereas the other multi-network slots start with AdMob.
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_SPLASH").setCacheEnable<FbPlacement.Builder>(false).setRemoteConfigEnable<FbPlacement.Builder>(true).build()
            val adMobConfig = AdConfig.AdMobConfig.ADMOB_SPLASH_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig.type).setPlacement<AMPlacement.Builder>(adMobConfig.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(false)
                    .build()
            val appnext1 = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_SPLASH").setCacheEnable<AppnextPlacement.Builder>(false).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, facebook, admob1, appnext1)
        }
            "AD_INTERSTITIAL" -> {
            val adMobConfig = AdConfig.AdMobConfig.ADMOB_INTERSTITIAL_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig.type).setPlacement<AMPlacement.Builder>(adMobConfig.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .build()
            // A single AdMob placement; no other network is listed for this slot.
            return PlacementHolder(adName, admob1)
        }
            "AD_APP_PROTECT" -> {
            // The builder calls come in a different order from the other branches, but the
            // settings are the same kind: remote config on, cache on, and _1/_2 keys.
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_APP_PROTECT_1_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_APP_PROTECT_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_APP_PROTECT_1")
                    .build()
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_APP_PROTECT").setCacheEnable<FbPlacement.Builder>(true).setRemoteConfigEnable<FbPlacement.Builder>(true).build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_APP_PROTECT_2_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_APP_PROTECT_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_APP_PROTECT_2")
                    .build()

            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_APP_PROTECT").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
            "AD_NETWORK_PROTECT" -> {
            val adMobConfig1 = AdConfig.AdMobConfig.ADMOB_AD_NETWORK_PROTECT_1_CONFIG
            val admob1 = AMPlacement.Builder(adName).setType(adMobConfig1.type).setPlacement<AMPlacement.Builder>(adMobConfig1.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_NETWORK_PROTECT_1_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_NETWORK_PROTECT_1")
                    .build()
            val facebook = FbPlacement.Builder(adName).setPlacement<FbPlacement.Builder>("YOUR_FB_PLACEMENT_ID_NETWORK_PROTECT").setCacheEnable<FbPlacement.Builder>(true).setRemoteConfigEnable<FbPlacement.Builder>(true).build()
            val adMobConfig2 = AdConfig.AdMobConfig.ADMOB_AD_NETWORK_PROTECT_2_CONFIG
            val admob2 = AMPlacement.Builder(adName).setType(adMobConfig2.type).setPlacement<AMPlacement.Builder>(adMobConfig2.placementId)
                    .setRemoteConfigEnable<AMPlacement.Builder>(true)
                    .setCacheEnable<AMPlacement.Builder>(true)
                    .setRemoteConfigEnableKey<AMPlacement.Builder>("AD_NETWORK_PROTECT_2_am_enable")
                    .setRemoteConfigPlacementKey<AMPlacement.Builder>("config_am_AD_NETWORK_PROTECT_2")
                    .build()

            val appnext = AppnextPlacement.Builder(adName).setPlacement<AppnextPlacement.Builder>("YOUR_APPNEXT_PLACEMENT_ID_NETWORK_PROTECT").setCacheEnable<AppnextPlacement.Builder>(true).setRemoteConfigEnable<AppnextPlacement.Builder>(true).build()
            return PlacementHolder(adName, admob1, facebook, admob2, appnext)
        }
        else -> throw IllegalArgumentException("error adName")
    }
    }

    /**
     * cacheEnable defaults to false, so callers must pass true to turn caching on for this load.
     * The view gets onAdLoadError, showAdView or onAdClicked depending on the outcome.
     */
    fun inflateAd(adView: AdapterAdView, adName: String, cacheEnable: Boolean = false) {
        LogUtils.d("AdManager", "inflateAd adName=$adName")
        val holder = getPlacement(adName)
        // A new DcNativeAd is made on every call, while the holder it wraps is shared with every
        // other load of the same slot.
        val dcNativeAd = DcNativeAd(adView.outContext, holder)
        val uniqueId = adView.cacheUniqueId

        // TextUtils.isEmpty is true for both null and "", so a cache id is applied only when the
        // view supplies a non-empty one. Otherwise the holder keeps whatever id an earlier call
        // set on it.
        if (!TextUtils.isEmpty(uniqueId)) {
            // The let is still needed because Kotlin's smart cast does not treat TextUtils.isEmpty
            // as a null check.
            uniqueId?.let { holder.setAdCacheUniqueId(it) }
            LogUtils.d("addCacheAd", "inflateAd with cache CacheUniqueId=$uniqueId")
        }

        // Applies to this DcNativeAd only, separately from the per-placement cache flags fixed in
        // createPlacement.
        dcNativeAd.setCacheEnable(cacheEnable)
        dcNativeAd.setAdListener(object : DcAdListener {
            override fun onAdLoaded(ad: DcNativeAd) {
                LogUtils.w("AdManager", "OnAdLoaded ad type=" + ad.adType + ";ad source:" + ad.adSource
                        + ";ad placement=" + ad.placement)

                // A load callback can still report an ad that is not loaded; that case goes to the
                // view's error path instead of showAdView.
                if (!ad.isAdLoaded) {
                    adView.onAdLoadError()
                } else {
                    adView.showAdView(ad)
                }
            }

            override fun onAdLoadError(ad: DcNativeAd, error: AdError) {
                // The view is told of the failure before the log line is written, so a logging
                // failure cannot block the view update.
                adView.onAdLoadError()
                LogUtils.w("AdManager", "onAdLoadError type:" + ad.adType
                        + ";ad placement=" + ad.placement
                        + "; error:" + error)
            }

            override fun onAdClicked(ad: DcNativeAd) {
                adView.onAdClicked()
            }
        })

        // Called last, after the listener is attached, so the load's results reach the listener
        // above.
        dcNativeAd.loadAd()
    }

    /**
     * Unlike the view overload, this always overwrites the holder's cache id with
     * AdHelper.getCacheUniqueId(adName, null). The listener may be null and is passed to
     * setAdListener unchanged.
     */
    fun inflateAd(context: Context, adName: String, cache: Boolean, listener: DcAdListener?) {
        val holder = getPlacement(adName)
        holder.setAdCacheUniqueId(AdHelper.getCacheUniqueId(adName, null))
        val dcNativeAd = DcNativeAd(context, holder)
        dcNativeAd.setCacheEnable(cache)
        dcNativeAd.setAdListener(listener)
        dcNativeAd.loadAd()
    }

    /**
     * Order: empty the holder map, release the singleton so the next get() creates a new manager,
     * then release ads held by AdCacheManager. This instance stays usable afterwards, but its
     * empty map means holders are rebuilt.
     */
    override fun onDestroy() {
        mPlacements?.clear()
        gInstance.release()
        AdCacheManager.get().releaseCacheAds()
    }

    companion object {

        /**
         * Builds AdManager lazily through the Singleton's create(), the only path to the private
         * constructor.
         */
        private val gInstance = object : Singleton<AdManager>() {
            override fun create(): AdManager {
                return AdManager()
            }
        }

        /**
         * Returns the current singleton, creating one (and registering it for app exit) if none
         * exists or the last one was released.
         */
        fun get(): AdManager {
            return gInstance.get()
        }

        /**
         * Example: if hasUserOrdered() is true, the result is false and RemoteConfig is never
         * queried because && short-circuits. Otherwise the result is whatever
         * RemoteConfig.isAdEnable(adName) returns. Neither inflateAd calls this, so callers must
         * check it themselves before loading.
         */
        fun isADEnable(adName: String): Boolean {
            return !VpnConfig.hasUserOrdered() && RemoteConfig.isAdEnable(adName)
        }

    }

}
