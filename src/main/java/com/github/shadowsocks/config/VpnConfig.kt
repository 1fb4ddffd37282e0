/*
 * Keeps the VPN client's flags, counters and timestamps in one SharedPreferences file named
 * "My_Vpn", behind static functions on the companion object. Each read or write of a stored value
 * first calls initSharedPreferences, which fetches the file again and reassigns the shared sPrefs
 * field. Subscription status is not stored here but worked out from BillingConfig. Two checks
 * combine stored values with RemoteConfig gaps: the rate-us prompt uses the connection counter,
 * and the network-protection dialog uses the time it was last shown. Daily connection tracking is
 * written by setFirstConnectOnTime and read by isConnectedToday.
 */
package com.github.shadowsocks.config

import android.content.SharedPreferences

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.billing.config.BillingConfig
import com.github.shadowsocks.config.IPrefKeys.Companion.HAS_RATE_US
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_CUR_FLOW_COUNT
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_FIRST_CONNECT_ON_TIME
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_HAS_REQ_ADS_FOR_DAY
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_HAS_USE_OF_FREE_TIME
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_IS_FIRST_SHOW_REWARD_AD
import com.github.shadowsocks.config.IPrefKeys.Companion.KEY_TODAY_VPN_RECORD_TIME
import com.github.shadowsocks.config.IPrefKeys.Companion.PERF_KEY_APP_VERSION_CODE
import com.github.shadowsocks.config.IPrefKeys.Companion.PREF_ADMOB_APP_ID
import com.github.shadowsocks.config.IPrefKeys.Companion.PREF_KEY_HAS_CONNECT
import com.github.shadowsocks.config.IPrefKeys.Companion.PREF_KEY_LAST_SHOW_NETWORK_PROTECT_DIALOG_TIME
import com.github.shadowsocks.config.IPrefKeys.Companion.PRE_KEY_LOW_UPGRADE_SHOW
import com.github.shadowsocks.config.IPrefKeys.Companion.RESULT_SHOW_COUNT
import com.github.shadowsocks.provider.PreferenceUtil
import com.sydetec.common.android.DateUtil

import java.util.Calendar
import java.util.Date

/**
 * All members live in the companion object, so callers use them as VpnConfig.x() without creating
 * an instance.
 */
class VpnConfig : IPrefKeys {
    companion object {

        /**
         * Holds only the most recent result of initSharedPreferences; no function reads this field
         * directly, since each one takes the return value instead.
         */
        private var sPrefs: SharedPreferences? = null

        /**
         * 该接口用于判断用户是否已经订阅可以免费使用VPN
         */
        fun hasUserOrdered() : Boolean {
            // Subscribers and ordered users are the same set here: any active monthly, yearly or
            // half-yearly plan counts.
            return hasBilled()
        }

        /**
         * Runs on every access instead of caching, so the first call needs
         * PrivateWifiApplication.app to be set up already.
         */
        private fun initSharedPreferences(): SharedPreferences? {
            sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.app.applicationContext, "My_Vpn")
            return sPrefs
        }

        /**
         * 是否已经支付订阅
         */
        fun hasBilled(): Boolean {
            return BillingConfig.isBillingMonthly() || BillingConfig.isBillingYearly() || BillingConfig.isBillingHalfYearly()
        }

        fun getTodayVpnRecordTime(): Long {
            val setting = initSharedPreferences()
            // The cast unwraps the nullable result of the safe call, and the stored value defaults
            // to 0 when the key is absent.
            return setting?.getLong(KEY_TODAY_VPN_RECORD_TIME, 0) as Long
        }

        fun getHasReqAdsCount() : Int {
            val setting = initSharedPreferences()
            return setting?.getInt(KEY_HAS_REQ_ADS_FOR_DAY, 0) as Int
        }

        fun countHasReqAds() {
            val setting = initSharedPreferences()
            // Reads the current count through getHasReqAdsCount, which fetches the preferences a
            // second time, then writes count plus one; apply updates memory at once and saves to
            // disk in the background.
            var cur = getHasReqAdsCount()
            cur++
            setting?.edit()?.putInt(KEY_HAS_REQ_ADS_FOR_DAY, cur)?.apply()

        }

        /**
         * 标记已经自动安装过桌面快捷方式
         */
        fun setHasInstallShortcut() {
            val setting = initSharedPreferences()
            setting?.edit()?.putBoolean(IPrefKeys.PREF_KEY_HAS_AUTO_INSTALL_SHORTCUT, true)?.apply()
        }

        fun hasInstalledShortcut(): Boolean {
            val setting = initSharedPreferences()
            return setting!!.getBoolean(IPrefKeys.PREF_KEY_HAS_AUTO_INSTALL_SHORTCUT, false)
        }

        /**
         * Puts the daily ad-request counter back to 0, so countHasReqAds starts again from 1.
         */
        fun resetCountHasReqAds() {
            val setting = initSharedPreferences()
            setting?.edit()?.putInt(KEY_HAS_REQ_ADS_FOR_DAY, 0)?.apply()
        }

        fun countConnected() {
            val setting = initSharedPreferences()
            setting?.let {
                // Counts connections under the same key that showRateUsEnable divides by the
                // remote gap.
                var count = setting.getInt(RESULT_SHOW_COUNT, 0)
                count++
                it.edit().putInt(RESULT_SHOW_COUNT, count).apply()
            }
        }

        /**
         * 标示已经弹出过rateus对话框
         */
        fun setHasRateUs() {
            val setting = initSharedPreferences()
            setting?.edit()?.putBoolean(HAS_RATE_US, true)?.apply()
        }

        fun showRateUsEnable() : Boolean {
            val rateUsShowGap = RemoteConfig.getRateUsShowGap()
            val setting = initSharedPreferences()
            // A missing counter reads as -1 here, while countConnected treats a missing counter as
            // 0.
            val count = setting!!.getInt(RESULT_SHOW_COUNT, -1)
            val hasRateUs = setting!!.getBoolean(HAS_RATE_US, false)
            // The prompt is due when the count is an exact multiple of the gap, for example count
            // 6 and gap 3 gives 6 % 3 == 0, so it returns true, while count 7 returns false; a gap
            // of 0 turns the prompt off, and so does an earlier setHasRateUs.
            return !hasRateUs && rateUsShowGap != 0L && count % rateUsShowGap == 0L
        }

        /**
         * 是否已经弹出过低优先级的升级对话框
         */
        fun isCurrentLowUpgradeShow(version:Int) : Boolean {
            val setting = initSharedPreferences()
            // The version number is appended to the key, so each version gets its own flag, and
            // showing the dialog for version 41 does not mark version 42 as shown.
            return setting?.getBoolean(PRE_KEY_LOW_UPGRADE_SHOW + version, false) ?: false
        }

        /**
         * 存入已经弹出过低优先级的升级对话框
         */
         fun saveCurrentLowUpgradeShow(version:Int) {
            val setting = initSharedPreferences()
            setting?.edit()?.putBoolean(PRE_KEY_LOW_UPGRADE_SHOW + version, true)?.apply()
        }

        fun getLastShowNormalUpgradeDialogTime(version: Int): Long {
            val setting = initSharedPreferences()
            // Keyed by version in the same way as the low-priority flag; returns 0 if the dialog
            // was never shown for that version.
            return setting?.getLong(IPrefKeys.PREF_KEY_LAST_SHOW_NORMAL_UPGRADE_DIALOG_TIME + version, 0)
                    ?: 0
        }

        fun saveLastShowNormalUpgradeDialogTime(version: Int, time: Long) {
            val setting = initSharedPreferences()
            setting?.edit()?.putLong(IPrefKeys.PREF_KEY_LAST_SHOW_NORMAL_UPGRADE_DIALOG_TIME + version, time)?.apply()
        }

        /**
         * 是否已用完免费时长
         */
        fun isUseOutFreeTime(): Boolean {
            val setting = initSharedPreferences()
            return setting?.getBoolean(KEY_HAS_USE_OF_FREE_TIME, false) ?: false
        }

        /**
         * 存入是否已用完免费时长
         */
        fun setUseOutFreeTime(isUse:Boolean) {
            val setting = initSharedPreferences()
            setting?.edit()?.putBoolean(KEY_HAS_USE_OF_FREE_TIME, isUse)?.apply()
        }

        /**
         * 记录上次连接状态
         */
        fun setIsConnectVpn(isConnect: Boolean) {
            val preferences = initSharedPreferences()
            // Unlike the other setters, this one writes with commit, which saves to disk before it
            // returns.
            var editor = preferences!!.edit()
            preferences.apply {
                editor.putBoolean(PREF_KEY_HAS_CONNECT, isConnect)
                editor.commit()
            }
        }

        fun isConnectVpn(): Boolean {
            val setting = initSharedPreferences()
            return setting?.getBoolean(PREF_KEY_HAS_CONNECT, false) ?: true
        }

        /**
         * 存入是否需要显示看广告guide
         */
        fun setShouldShowRewardAdGuide(show:Boolean) {
            val setting = initSharedPreferences()
            setting?.edit()?.putBoolean(KEY_IS_FIRST_SHOW_REWARD_AD, show)?.apply()
        }

        /**
         * 获取当天第一次连接时间
         * @return 返回当天第一次连接时间，如果没有返回0
         */
        private fun getFirstConnectOnTime(): Long {
            val setting = initSharedPreferences()
            // Returns 0 when no connection time has been stored yet.
            val firstConnectTime = setting?.getLong(KEY_FIRST_CONNECT_ON_TIME, 0)?: 0L
            return firstConnectTime
        }

        /**
         * 存入当天第一次连接时间
         */
        fun setFirstConnectOnTime(time: Long) {
            // 先检查上次第一次连接时间是否为今天
            val todayFirstConnectTime = getFirstConnectOnTime()
            // Only the first call of a day writes, so the earliest connection time stays in place
            // and later calls on the same day do nothing.
            if (!DateUtil.isToday(todayFirstConnectTime)) { // 当天第一次连接时间
                val setting = initSharedPreferences()
                setting?.edit()?.putLong(KEY_FIRST_CONNECT_ON_TIME, time)?.apply()
            }
        }

        /**
         * 当天是否已经连接过vpn（记录的第一次连接时间与当前时间为一年中的同一天，且不晚于当前时间）
         * @return 返回结果
         */
        fun isConnectedToday(): Boolean {
            //获取当前第一次连接的时间
            val todayFirstConnectTime = getFirstConnectOnTime()

            // A 0 timestamp means no connection was ever stored, so the date check is skipped.
            if (todayFirstConnectTime == 0L) {
                // 若没保存时间，则不成立
                return false
            }

            // 比较记录时间与当前时间是否为一年中的同一天
            val lastConnectCalendar = Calendar.getInstance()
            // Both calendars use the device's default time zone, so a day here means a local
            // calendar day.
            lastConnectCalendar.time = Date(todayFirstConnectTime)
            val lastDayOfYear = lastConnectCalendar.get(Calendar.DAY_OF_YEAR)
            val calendar = Calendar.getInstance()
            calendar.time = Date(System.currentTimeMillis())
            val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            // The same day of the same year. The stored time must also not be later than now.
            val isSameDay = lastDayOfYear == dayOfYear && lastConnectCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
            // Example: a stored 09:00 and a current 18:00 on the same local date returns true; the
            // same day of year in another year, or a stored time later than now, returns false.
            if (isSameDay && (!lastConnectCalendar.after(calendar))) {
                return true
            }
            return false
        }

        fun getFlowCount(): Long {
            val setting = initSharedPreferences()
            // Reads the traffic counter under KEY_CUR_FLOW_COUNT, with 0 when no value has been
            // stored.
            return setting!!.getLong(KEY_CUR_FLOW_COUNT, 0)
        }

        fun setAdMobAppId(adMobAppId:String) {
            val setting = initSharedPreferences()
            setting?.edit()?.putString(PREF_ADMOB_APP_ID, adMobAppId)?.apply()
        }

        fun getAdMobAppId() : String {
            val setting = initSharedPreferences()
            // Returns an empty string when no AdMob app id has been saved.
            return setting?.getString(PREF_ADMOB_APP_ID, "") ?: ""
        }

        fun setAppVersionCode(versionCode:Int) {
            val setting = initSharedPreferences()
            setting?.edit()?.putInt(PERF_KEY_APP_VERSION_CODE, versionCode)?.apply()
        }

        fun getAppVersionCode() : Int {
            val setting = initSharedPreferences()
            // Returns 0 when no version code has been saved.
            return setting?.getInt(PERF_KEY_APP_VERSION_CODE, 0) ?: 0
        }

        fun getLastShowNetworkProtectDialogTime(): Long {
            val setting = initSharedPreferences()
            // Returns 0 if the dialog has never been shown, and showNetworkProtectDialogEnable
            // treats that as always allowed.
            return setting?.getLong(PREF_KEY_LAST_SHOW_NETWORK_PROTECT_DIALOG_TIME, 0)
                    ?: 0
        }


        /**
         * 是否可以弹出网络保护对话框
         */
        fun showNetworkProtectDialogEnable() : Boolean {
            val showGap = RemoteConfig.getNetworkProtectDialogShowGap()
            val lastShowTime = getLastShowNetworkProtectDialogTime()
            if (lastShowTime > 0) {
                val now = System.currentTimeMillis()
                // The remote gap is multiplied by 1000 to compare it with millisecond timestamps,
                // so it is taken as seconds.
                val gap = showGap * 1000
                // Example: with a gap of 3600 and the dialog last shown at T, a check at T +
                // 1,000,000 ms finds T + 3,600,000 still at or past now and returns false; once
                // more than an hour has passed it returns true.
                if (lastShowTime + gap >= now) {
                    return false
                }
            }
            return true
        }
    }
}
