/*
 * Tracks the day's free-time budget in the "privacy_proxy_time" file as two numbers: a total
 * allowance and the amount used. The total falls back to remote free_time_of_day until a value is
 * stored. addAllTime grows the total, while addUsedTime and setUsedTime change the used amount.
 * resetFreeTime restores the total to the remote default, zeroes the used amount and clears
 * related counters and flags in VpnConfig and the "My_Vpn" file. Each call fetches the preferences
 * file again.
 */
package com.github.shadowsocks.config

import android.content.SharedPreferences

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.provider.PreferenceUtil

class TimerConfig {
    companion object {
        private var sPrefs: SharedPreferences? = null

        private fun initSharedPreferences(): SharedPreferences? {
            sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.getApp().applicationContext, "privacy_proxy_time")

            return sPrefs
        }

        fun getAllTime(): Long {
            val prefs = initSharedPreferences()
            // A stored total wins. Until one is written, a change to the remote value changes what
            // this returns.
            return prefs?.getLong(IPrefKeys.KEY_ALL_TIME_FOR_DAY, RemoteConfig.getDayOfFreeTime()) as Long
        }

        fun addAllTime(addTime: Long) {
            // Clears the out-of-free-time flag before the total grows. For example, a total of 600
            // with addTime 300 stores 900.
            VpnConfig.setUseOutFreeTime(false)
            val prefs = initSharedPreferences()
            var time = getAllTime()
            time += addTime
            prefs?.edit()?.putLong(IPrefKeys.KEY_ALL_TIME_FOR_DAY, time)?.commit()
        }

        fun getUsedTime(): Long {
            val prefs = initSharedPreferences()
            return prefs?.getLong(IPrefKeys.KEY_USED_TIME_FOR_DAY, 0L) ?: 0L
        }

        fun addUsedTime(addTime: Long) {
            val prefs = initSharedPreferences() ?: return
            var time = getUsedTime()
            time += addTime
            prefs.edit()?.putLong(IPrefKeys.KEY_USED_TIME_FOR_DAY, time)?.commit()
        }

        /**
         * Unlike addUsedTime, this also mirrors the value to the SD card through UserStateManager.
         */
        fun setUsedTime(time: Long) {
            val prefs = initSharedPreferences()
            prefs?.edit()?.putLong(IPrefKeys.KEY_USED_TIME_FOR_DAY, time)?.commit()
            UserStateManager.writeUsedTimeForSDCard(time)
        }

        /**
         * Resets the total, the used time, the result count in "My_Vpn" and VpnConfig's ad-request
         * count, writes 0 to the SD card, and turns the reward ad guide back on.
         */
        fun resetFreeTime() {
            VpnConfig.setUseOutFreeTime(false)
            resetAllTime()
            resetUsedTime()
            resetCountConnected()
            VpnConfig.resetCountHasReqAds()

            UserStateManager.writeUsedTimeForSDCard(0L)
            VpnConfig.setShouldShowRewardAdGuide(true)
        }

        fun getTodayVpnRecordTime(): Long {
            val prefs = initSharedPreferences()
            return prefs?.getLong(IPrefKeys.KEY_TODAY_VPN_RECORD_TIME, VpnConfig.getTodayVpnRecordTime()) as Long
        }

        /**
         * Writes the same key that getTodayVpnRecordTime reads.
         */
        fun setTodayVpnOrderTime(time: Long) {
            val prefs = initSharedPreferences() ?: return
            prefs.edit()?.putLong(IPrefKeys.KEY_TODAY_VPN_RECORD_TIME, time)?.commit()
        }

        private fun resetUsedTime() {
            val prefs = initSharedPreferences() ?: return
            prefs.edit()?.putLong(IPrefKeys.KEY_USED_TIME_FOR_DAY, 0L)?.commit()
        }

        private fun resetAllTime() {
            val prefs = initSharedPreferences() ?: return
            // Uses apply rather than commit. SharedPreferences updates its in-memory copy at once,
            // so a getAllTime right after this call already sees the remote default.
            prefs.edit()?.putLong(IPrefKeys.KEY_ALL_TIME_FOR_DAY, RemoteConfig.getDayOfFreeTime())?.apply()
        }

        private fun resetCountConnected() {
            // Opens VpnConfig's "My_Vpn" file directly and skips the reset silently if that file
            // is unavailable.
            val prefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.getApp().applicationContext, "My_Vpn") ?: return
            // RESULT_SHOW_COUNT is counted in VpnConfig's "My_Vpn" file and restarts with each
            // free-time reset.
            prefs.edit()?.putInt(IPrefKeys.RESULT_SHOW_COUNT, 0)?.apply()
        }
    }
}
