/*
 * Callbacks the reward loader sends for animation start or stop, ad close and a granted reward.
 */
package com.github.shadowsocks.reward.listener;

/**
 * 自定义 - 激励广告回调
 */
public interface OnCustomListener {

    void onExtendAnim(boolean isPlay, long reqRewardTime);

    void onRewardClose();

    void onRewardIsSuc();
}
