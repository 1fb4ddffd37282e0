/*
 * Decides whether closing an interstitial ad should open the subscription page, using a remote
 * switch, a remote gap and the stored close count.
 */
package com.github.shadowsocks.billing.config;

import com.github.shadowsocks.config.RemoteConfig;

public class BillConfigHelper {

    /**
     * 监听广告关闭弹出 订阅页
     */
    public static boolean isShowBillFromInterstitial(){
        if(RemoteConfig.Companion.getInterstitialadCloseOpenBillEnable()){
            long gap = RemoteConfig.Companion.getInterstitialadCloseOpenBillGap();
            // A gap of zero or less becomes 2, which also keeps the modulo below valid.
            if(gap <= 0){
                gap = 2;
            }
            long count = BillingConfig.getCurInterstitialAdCloseNum();
            if(count == 0){
                return false;
            }
            // With gap 3, counts 3, 6 and 9 return true.
            if(BillingConfig.getCurInterstitialAdCloseNum() % gap == 0){
                return true;
            }
        }
        return false;
    }
}
