/*
 * Reads feature switches, gaps, counts and ids from the FirebaseRemoteConfig singleton on every
 * call, so each result reflects whatever values are active at that moment. Firebase's typed
 * getters return "", 0 or false when a key has no value. Only isAdEnable tells a missing key apart
 * from an explicit value, by checking the string form first.
 */
package com.github.shadowsocks.config

import android.text.TextUtils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfig {
    companion object {
        /**
         * For example, adName "banner" reads "banner_enable", and a missing or empty value gives
         * true.
         */
        fun isAdEnable(adName: String): Boolean {
            val key = "${adName}_enable"
            return isConfigEnable(key, true)
        }

        private fun isConfigEnable(key: String, defaultEnable: Boolean): Boolean {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val paramEnable = firebaseRemoteConfig.getString(key)
            // A missing key reads as an empty string. Checking this first lets defaultEnable
            // apply, where getBoolean alone would give false.
            val enable = if (!TextUtils.isEmpty(paramEnable)) {
                firebaseRemoteConfig.getBoolean(key)
            } else {
                defaultEnable
            }
            return enable
        }

        /**
         * Gives 0 when the key is missing or isn't a number, and every getLong getter below
         * behaves the same way.
         */
        fun getRateUsShowGap(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong("RATE_US_show_gap")
            return value
        }

        fun getAllReqRewardedsCount(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "REWARDED_AD_all_req_count")
            return value
        }

        fun getRewardedFreeTime(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "REWARDED_AD_add_free_time")
            return value
        }

        /**
         * TimerConfig uses this as the day's total free time whenever no total is stored, and
         * restores it on reset.
         */
        fun getDayOfFreeTime(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "free_time_of_day")
            return value
        }

        /**
         * Gives an empty string when the key has no value, and getAdmobAppId does the same.
         */
        fun getRewardAdMobId(): String {
            val value = FirebaseRemoteConfig.getInstance().getString(
                    "config_am_REWARD")
            return value
        }

        fun getAdmobAppId(): String {
            val value = FirebaseRemoteConfig.getInstance().getString(
                    "ADMOB_APP_ID")
            return value
        }

        fun getNetworkProtectDialogShowGap(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "network_protect_dialog_show_gap")
            return value
        }

        fun getAutoConnectDialogShowGap(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "auto_connect_dialog_show_gap")
            return value
        }

        fun getInterstitialadCloseOpenBillGap(): Long {
            val value = FirebaseRemoteConfig.getInstance().getLong(
                    "interstitialad_close_open_bill_gap")
            return value
        }

        /**
         * Gives false when the key is unset, unlike isAdEnable, which defaults to true.
         */
        fun getInterstitialadCloseOpenBillEnable(): Boolean {
            val value = FirebaseRemoteConfig.getInstance().getBoolean(
                    "interstitialad_close_open_bill_enable")
            return value
        }

        fun getAutoConnectDialogEnable(): Boolean {
            val value = FirebaseRemoteConfig.getInstance().getBoolean(
                    "auto_connect_dialog_enable")
            return value
        }
    }
}
