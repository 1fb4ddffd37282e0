/*
 * Holds the key names for the "my_app_protect" preference file; AppProtectConfig reads and writes
 * every non-private key here through this companion object.
 */
package com.github.shadowsocks.protect.config

interface IPrefKeys {
    companion object {

        val KEY_APP_PROTECT_IS_OPEN = "key_app_protect_is_open"

        val KEY_NET_PROTECT_IS_OPEN = "key_net_protect_is_open"

        /**
         * 应用保护配置变化的序列数。
         */
        val PREF_KEY_APP_PROTECT_CONFIG_INDEX = "app_protect_config_index"

        val KEY_APP_PROTECT_MENU_RED_POT_IS_SHOW = "key_app_protect_menu_red_pot_is_show"

        val KEY_NET_PROTECT_MENU_RED_POT_IS_SHOW = "key_net_protect_menu_red_pot_is_show"

        /**
         * Read by isShowAppProtectDialog with a default of true and set to false when the
         * app-protect dialog is displayed.
         */
        val KEY_APP_PROTECT_DIALOG_IS_SHOW = "key_app_protect_dialog_is_show"

        /**
         * Written and read as a plain string by setCurWifiName and getCurWifiName, where an empty
         * string means no value is stored.
         */
        val KEY_CUR_WIFI_NAME = "key_cur_wifi_name"
        private const val KEY_CUR_HAS_SHOW_EXTEND_DIALOG = "key_has_show_extend_dialog"
        val KEY_OUT_EXTEND_DIALOG_HAS_TIME = "key_out_extend_dialog_has_time"
    }
}
