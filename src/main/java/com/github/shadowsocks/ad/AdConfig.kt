/*
 * Holds the app's ad setup: a fixed set of accepted placement names, AdMob unit ids paired with
 * their ad format, and the AdMob app id. The reward ad id is read from RemoteConfig once, when
 * AdConfig is first used. The app id is looked up from VpnConfig on every call, with a built-in
 * fallback. Callers can check a placement name with checkAdPlacementName and read ready-made
 * Config values from the nested AdMobConfig object.
 */
package com.github.shadowsocks.ad

import android.text.TextUtils

import com.github.shadowsocks.config.RemoteConfig
import com.github.shadowsocks.config.VpnConfig
import com.sydetec.ad.placement.AMPlacement

object AdConfig {

    private var DEFAULT_ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000"

    // Only the known ad placement names are accepted
    fun checkAdPlacementName(placeName: String): Boolean {
        // An empty name returns false before any matching is done.
        if (!TextUtils.isEmpty(placeName)) {
            // The match is exact and case-sensitive, so "AD_HOME" gives true but "ad_home" or "
            // AD_HOME" gives false.
            return when (placeName) {
                "AD_SPLASH" -> true
                "AD_RESULT" -> true
                "AD_EXIT" -> true
                "AD_HOME" -> true
                "AD_APP_PROTECT" -> true
                "AD_UNINSTALL_DIALOG" -> true
                "AD_NETWORK_PROTECT" -> true
                "AD_INTERSTITIAL" -> true
                else -> false
            }
        }
        return false
    }

    /**
     * This is evaluated once, during AdConfig initialization, so later changes to RemoteConfig are
     * not reflected in this property.
     */
    val ADMOB_REWRAD_AD_ID = RemoteConfig.getRewardAdMobId()

    /**
     * Kotlin initializes this nested object on its own first access, separately from AdConfig, so
     * touching AdConfig alone does not build these Config values.
     */
    object AdMobConfig {

        // Pairs an ad format from AMPlacement with the unit id to request for it.
        class Config(val type: AMPlacement.ADMOB_TYPE, val placementId: String)

        private var ADMOB_AD_UNINSTALL_DIALOG_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000001"

        // The Config captures the value of the private var at initialization, so reassigning that
        // var later would leave this Config unchanged.
        val ADMOB_AD_UNINSTALL_DIALOG_1_ADVANCED_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_UNINSTALL_DIALOG_1_PLACEMENT_ID)

        private var ADMOB_AD_UNINSTALL_DIALOG_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000002"

        val ADMOB_AD_UNINSTALL_DIALOG_2_ADVANCED_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_UNINSTALL_DIALOG_2_PLACEMENT_ID)

        val ADMOB_SPLASH_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, "ca-app-pub-0000000000000000/0000000003")

        val ADMOB_EXIT_ADVANCED_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, "ca-app-pub-0000000000000000/0000000004")

        // This is the only entry using the INTERSTITIAL format; every other Config here is
        // NATIVE_ADVANCED.
        val ADMOB_INTERSTITIAL_CONFIG = Config(AMPlacement.ADMOB_TYPE.INTERSTITIAL, "ca-app-pub-0000000000000000/0000000005")

        private var ADMOB_AD_DISCONNECT_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000001"

        val ADMOB_AD_DISCONNECT_1_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_DISCONNECT_1_PLACEMENT_ID)

        private var ADMOB_AD_DISCONNECT_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000002"

        val ADMOB_AD_DISCONNECT_2_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_DISCONNECT_2_PLACEMENT_ID)

        private var ADMOB_AD_APP_PROTECT_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000006"

        val ADMOB_AD_APP_PROTECT_1_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_APP_PROTECT_1_PLACEMENT_ID)

        private var ADMOB_AD_APP_PROTECT_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000007"

        val ADMOB_AD_APP_PROTECT_2_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_APP_PROTECT_2_PLACEMENT_ID)

        private var ADMOB_AD_NETWORK_PROTECT_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000008"

        val ADMOB_AD_NETWORK_PROTECT_1_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_NETWORK_PROTECT_1_PLACEMENT_ID)

        private var ADMOB_AD_NETWORK_PROTECT_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000009"

        val ADMOB_AD_NETWORK_PROTECT_2_CONFIG =
            Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_NETWORK_PROTECT_2_PLACEMENT_ID)

        private var ADMOB_AD_HOME_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000010"

        val ADMOB_AD_HOME_1_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_HOME_1_PLACEMENT_ID)

        private var ADMOB_AD_HOME_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000011"

        val ADMOB_AD_HOME_2_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_HOME_2_PLACEMENT_ID)

        private var ADMOB_AD_RESULT_1_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000012"

        val ADMOB_AD_RESULT_1_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_RESULT_1_PLACEMENT_ID)

        private var ADMOB_AD_RESULT_2_PLACEMENT_ID = "ca-app-pub-0000000000000000/0000000013"

        val ADMOB_AD_RESULT_2_CONFIG = Config(AMPlacement.ADMOB_TYPE.NATIVE_ADVANCED, ADMOB_AD_RESULT_2_PLACEMENT_ID)
    }

    // Falls back to the built-in app id when the config provides none
    fun getAdmobAppId(): String {
        // This is read again on each call with no caching, so a value that changes in VpnConfig
        // shows up on the next call.
        var id = VpnConfig.getAdMobAppId()
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // built-in default id.
        if (TextUtils.isEmpty(id)) {
            id = DEFAULT_ADMOB_APP_ID
        }
        return id
    }
}
