/*
 * Holds process-wide flags for the reward ad flow in one singleton object, and picks which ad unit
 * id to request based on the application's debug flag.
 */
package com.github.shadowsocks.reward

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.AdConfig

object RewardState {

    // 当前请求激励广告的时间
    var curReqRewardTime = 0L
    // 是否在请求激励广告的界面上
    var isActivityForeground = false
    // 是否已经拿到激励广告
    var isGetReward = false
    // 激励广告是否预加载
    var isPreLoad = false
        private set

    /**
     * Returns the fixed literal id when the application reports a debug build, and the configured
     * AdConfig id otherwise.
     */
    fun getRewardId(): String {
        return if (PrivateWifiApplication.app.isDebug) {
            "ca-app-pub-3940256099942544/5224354917"
        } else {
            // reward id online
            AdConfig.ADMOB_REWRAD_AD_ID
        }
    }
}
