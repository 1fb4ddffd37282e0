/*
 * Keeps the protection settings in a shared-preference file named "my_app_protect", reached
 * through the application context. The settings are the app and network switches, menu red-dot
 * flags, the app-protect dialog flag, the current Wi-Fi name and a config index. Each getter and
 * setter first calls initSharedPreferences, so no caller needs an init step, and each read falls
 * back to a default when the key is absent. The switches default to false, the red-dot and dialog
 * flags to true, and the strings to empty. Writes use apply, so they update the in-memory map at
 * once and reach disk asynchronously.
 */
package com.github.shadowsocks.protect.config

import android.content.Context
import android.content.SharedPreferences
import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.provider.PreferenceUtil

class AppProtectConfig : IPrefKeys {
    companion object {
        private var sPrefs: SharedPreferences? = null

        /**
         * Fetches the preference file again on every call and overwrites sPrefs, so each accessor
         * works on a freshly fetched instance rather than a cached one.
         */
        private fun initSharedPreferences(): SharedPreferences? {
            sPrefs = PreferenceUtil.getSharedPreference(PrivateWifiApplication.app.applicationContext, "my_app_protect")

            return sPrefs
        }

        fun isOpenAppProtect(): Boolean {
            // A key that was never written reads as false, so app protection starts off.
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_APP_PROTECT_IS_OPEN, false) as Boolean
        }

        fun setOpenAppProtect(isOpen: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_APP_PROTECT_IS_OPEN, isOpen)
                    ?.apply()
        }

        fun isOpenNetProtect(): Boolean {
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_NET_PROTECT_IS_OPEN, false) as Boolean
        }

        fun setOpenNetProtect(isOpen: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_NET_PROTECT_IS_OPEN, isOpen)
                    ?.apply()
        }

        /**
         * 保存
         */
        fun saveAppProtectConfigIndex(context: Context, index: String) {
            initSharedPreferences()
                    ?.edit()
                    ?.putString(IPrefKeys.PREF_KEY_APP_PROTECT_CONFIG_INDEX, index)
                    ?.apply()
        }

        /**
         * 获取
         */
        fun getAppProtectConfigIndex(context: Context): String {
            val index = initSharedPreferences()
                    ?.getString(IPrefKeys.PREF_KEY_APP_PROTECT_CONFIG_INDEX, "")
            // A missing or null index comes back as an empty string instead of null.
            return index ?: ""
        }

        /**
         * @return 应用保护是否是新功能
         */
        fun isShowRedPotInAppProtectMenu(): Boolean {
            // The default of true keeps the red dot visible until
            // setIsShowRedPotInAppProtectMenu(false) is stored.
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_APP_PROTECT_MENU_RED_POT_IS_SHOW, true) ?: true
        }

        fun setIsShowRedPotInAppProtectMenu(isShow: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_APP_PROTECT_MENU_RED_POT_IS_SHOW, isShow)
                    ?.apply()
        }

        /**
         * @return 网络保护是否是新功能
         */
        fun isShowRedPotInNetProtectMenu(): Boolean {
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_NET_PROTECT_MENU_RED_POT_IS_SHOW, true) ?: true
        }

        fun setIsShowAppProtectDialog(isShow: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_APP_PROTECT_DIALOG_IS_SHOW, isShow)
                    ?.apply()
        }

        /**
         * @return 是否需要弹框提示开启应用保护
         */
        fun isShowAppProtectDialog(): Boolean {
            // The default of true makes the dialog due on first run; AppProtectDialogActivity
            // writes false when it is shown.
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_APP_PROTECT_DIALOG_IS_SHOW, true) ?: true
        }

        fun setCurWifiName(wifiName: String) {
            initSharedPreferences()?.edit()
                    ?.putString(IPrefKeys.KEY_CUR_WIFI_NAME, wifiName)
                    ?.apply()
        }

        fun getCurWifiName(): String {
            return initSharedPreferences()?.getString(IPrefKeys.KEY_CUR_WIFI_NAME, "") ?: ""
        }

        fun setIsShowRedPotInNetProtectMenu(isShow: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_NET_PROTECT_MENU_RED_POT_IS_SHOW, isShow)
                    ?.apply()
        }

        /**
         * @return 是否首页导航栏显示红点
         */
        fun isShowRedPotInHomeNavMenu(): Boolean {
            // The home dot stays lit while either menu dot is lit; for example, app false and net
            // true gives true.
            return isShowRedPotInAppProtectMenu() || isShowRedPotInNetProtectMenu()
        }

        /**
         * @return 首页开启时间提示窗本地配置控制开关，false不弹出。
         */
        fun isOutExtendDialogHasTimeEnable(): Boolean {
            // Absent a stored value, this returns true, so the dialog stays enabled until it is
            // explicitly turned off.
            return initSharedPreferences()?.getBoolean(IPrefKeys.KEY_OUT_EXTEND_DIALOG_HAS_TIME, true) as Boolean
        }

        fun setOutExtendDialogHasTimeEnable(isOpen: Boolean) {
            initSharedPreferences()?.edit()
                    ?.putBoolean(IPrefKeys.KEY_OUT_EXTEND_DIALOG_HAS_TIME, isOpen)
                    ?.apply()
        }
    }
}
