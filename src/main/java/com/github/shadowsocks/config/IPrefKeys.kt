/*
 * Defines the SharedPreferences key names that the config classes share, so that writers and
 * readers agree on the same strings. The keys are held in the interface's companion object and
 * read as IPrefKeys.NAME, the way TimerConfig uses them. Which preferences file a key lives in and
 * what its default is are decided where it is read.
 */
package com.github.shadowsocks.config

/**
 * key of the preference
 */

interface IPrefKeys {
    companion object {
        const val KEY_IS_FIRST_INTO_APP = "key_is_first_into_app"
        const val KEY_IS_FIRST_INTO_APP_LOAD_AD = "key_is_first_into_app_load_ad"

        val KEY_FIRST_CONNECT_ON_TIME = "key_first_connect_time"
        const val KEY_HAS_BREAK_15 = "key_has_break_15"
        const val KEY_HAS_BREAK_30 = "key_has_break_30"
        const val KEY_HAS_BREAK_50 = "key_has_break_50"
        val KEY_HAS_REQ_ADS_FOR_DAY = "key_has_req_ads_for_day"
        val KEY_HAS_USE_OF_FREE_TIME = "key_has_use_of_free_time"
        val KEY_IS_FIRST_SHOW_REWARD_AD = "key_is_first_show_reward_ad"
        const val KEY_NEW_SERVICE_USE_TIME = "key_new_service_use_time"
        const val KEY_TODAY_BREAK_COUNT = "today_break_count"
        /**
         * TimerConfig reads this key with VpnConfig's own record time as the fallback, and
         * setTodayVpnOrderTime writes it.
         */
        val KEY_TODAY_VPN_RECORD_TIME = "today_vpn_record_time"
        val HAS_RATE_US = "has_rate_us"
        val PREF_KEY_HAS_CONNECT = "pref_key_has_connect"
        val PREF_KEY_LAST_SHOW_NORMAL_UPGRADE_DIALOG_TIME = "last_show_normal_upgrade_dialog_time_"

        /**
         * TimerConfig keeps the day's total and used free time under these two keys in its
         * "privacy_proxy_time" file, and the total falls back to the remote free_time_of_day
         * value.
         */
        val KEY_ALL_TIME_FOR_DAY = "key_all_time_for_day"
        val KEY_USED_TIME_FOR_DAY = "key_used_time_for_day"
        val KEY_CUR_FLOW_COUNT = "key_cur_flow_count"


        /**
         * TimerConfig sets this count back to 0 in the "My_Vpn" file every time free time is
         * reset.
         */
        val RESULT_SHOW_COUNT = "result_show_count"

        // 用于存储广告的
        val PREF_ADMOB_APP_ID = "admob_app_id"
        val PREF_KEY_LAST_SHOW_NETWORK_PROTECT_DIALOG_TIME = "key_last_show_network_protect_dialog_time"

        //全局配置
        val PERF_KEY_APP_VERSION_CODE = "app_version_code"

        val PRE_KEY_LOW_UPGRADE_SHOW = "low_upgrade_show"

        val PREF_KEY_HAS_AUTO_INSTALL_SHORTCUT = "has_auto_install_shortcut"
    }
}
