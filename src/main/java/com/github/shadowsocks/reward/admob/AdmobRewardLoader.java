/*
 * Lazily shared loader that owns one rewarded video ad, requests it and fans out its callbacks.
 * init must run before loadReward, because loadReward does nothing while the ad is null. The
 * CustomArgument flags choose the mode. In origin mode every callback is forwarded to
 * mListenerContainer. Otherwise the loader shows the ad itself, grants free time on reward and
 * drives OnCustomListener animations. RewardState holds the request time and reward flag that
 * loadReward writes and the callbacks read. rewardDestroy drops the ad, so init is needed again
 * before the next load.
 */
package com.github.shadowsocks.reward.admob;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.bg.TimerService;
import com.github.shadowsocks.config.RemoteConfig;
import com.github.shadowsocks.config.TimerConfig;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.reward.CustomArgument;
import com.github.shadowsocks.reward.RewardState;
import com.github.shadowsocks.reward.listener.OnCustomListener;
import com.github.shadowsocks.timer.UITimerHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sydetec.common.util.Singleton;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;

import java.util.ArrayList;
import java.util.List;

public class AdmobRewardLoader {
    /**
     * The Singleton helper builds the one shared loader through create, so every caller of get
     * sees the same ad and listener lists.
     */
    private static final Singleton<AdmobRewardLoader> instance = new Singleton<AdmobRewardLoader>() {
        @Override
        protected AdmobRewardLoader create() {
            return new AdmobRewardLoader();
        }
    };

    public static AdmobRewardLoader get() {
        return instance.get();
    }

    private AdmobRewardLoader() {
    }

    // 拿到广告的Instance
    private RewardedVideoAd mRewardedVideoAd;
    private boolean mIsHome = false;
    /**
     * Raw ad listeners, called only when mCustomArgument.isOrigin() is true.
     */
    private List<RewardedVideoAdListener> mListenerContainer = new ArrayList<>();
    /**
     * Animation and reward listeners, driven when origin mode is off; addCustomListener keeps each
     * one at most once.
     */
    private List<OnCustomListener> mAnimListenerContainer = new ArrayList<>();
    /**
     * The field is set only here, so with both flags false every callback takes its non-origin
     * branch and loadReward skips the preload check.
     */
    private CustomArgument mCustomArgument = new CustomArgument.Builder()
            .setOrigin(false)
            .setPre(false)
            .build();

    /**
     * 获取广告Instance
     */
    public void init(@NonNull Activity context) {
        // 初始化广告
        if (mRewardedVideoAd == null) {
            // Only the first call creates the ad and registers the listener; later calls keep the
            // existing instance until rewardDestroy sets it to null.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

            // 激励广告监听设置
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // 请求成功
                    FirebaseStatistics.onEvent("ad_reward_req_suc");
                    // In non-origin mode the waiting animation is stopped first, then the ad is
                    // shown at once unless RewardState says preloading is on; in that case it is
                    // parked in PreloadRewardAd only when the pre flag is set.
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoAdLoaded();
                        }
                    } else {
                        // 回调接口
                        for (OnCustomListener listener : mAnimListenerContainer) {
                            // false stops the animation that loadReward started with true, and the
                            // request time lets listeners match it to that request.
                            listener.onExtendAnim(false, RewardState.INSTANCE.getCurReqRewardTime());
                        }

                        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                            if (!RewardState.INSTANCE.isPreLoad()) { // 没有使用预加载, 所以直接播放
                                mRewardedVideoAd.show();
                            } else { // 设置预加载
                                if (mCustomArgument.isPre()) {
                                    PreloadRewardAd.get().setRewardedVideoAd(mRewardedVideoAd);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    // 广告打开
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoAdOpened();
                        }
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    // 广告开始播放
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoStarted();
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // 广告关闭
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoAdClosed();
                        }
                    } else {
                        // On close each custom listener gets onRewardClose followed by a
                        // stop-animation call, then the shared count of requested ads goes up
                        // once.
                        for (OnCustomListener listener : mAnimListenerContainer) {
                            listener.onRewardClose();
                            listener.onExtendAnim(false, RewardState.INSTANCE.getCurReqRewardTime());
                        }

                        // 统计已请求的广告
                        VpnConfig.Companion.countHasReqAds();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // 广告发放奖励
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewarded(rewardItem);
                        }
                    } else {
                        // Grants the reward by marking it received, clearing the out-of-free-time
                        // flag and adding the remote-configured free time to the timer total, all
                        // before listeners hear of the success.
                        RewardState.INSTANCE.setGetReward(true);
                        VpnConfig.Companion.setUseOutFreeTime(false);
                        TimerConfig.Companion.addAllTime(RemoteConfig.Companion.getRewardedFreeTime());

                        for (OnCustomListener listener : mAnimListenerContainer) {
                            listener.onRewardIsSuc();
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // 当广告点击离开 应用时
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoAdLeftApplication();
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // 广告加载失败
                    if (mCustomArgument.isOrigin()) {
                        for (RewardedVideoAdListener listener : mListenerContainer) {
                            listener.onRewardedVideoAdFailedToLoad(errorCode);
                        }
                    } else {
                        // A failed load logs the error event, resets the reward flag and stops the
                        // animation; no retry is made here.
                        FirebaseStatistics.onEvent("ad_reward_req_error");
                        RewardState.INSTANCE.setGetReward(false);
                        for (OnCustomListener listener : mAnimListenerContainer) {
                            listener.onExtendAnim(false, RewardState.INSTANCE.getCurReqRewardTime());
                        }
                    }
                }
            });
        }
    }

    /**
     * 重新启动Timer
     */
    public void reStartTimer() {
        // The background timer service is restarted before the UI timer helper is reset.
        TimerService.reStartTimer(PrivateWifiApplication.app.getDeviceContext());
        UITimerHelper.get().resetTimer();
    }

    public void loadReward(boolean isHome) {
        mIsHome = isHome;

        // Until init has created the ad, a call stores isHome and returns without any request.
        if (mRewardedVideoAd != null) {
            // 如果进行了预加载并且广告已经加载好了, 展示预加载广告
            if (mCustomArgument.isPre()) {
                // A ready preloaded ad is shown instead of a new request, and showAd clears it so
                // the next call requests again.
                if (PreloadRewardAd.get().isLoad()) {
                    PreloadRewardAd.get().showAd();
                    return;
                }
            }

            // When UserStateManager refuses a new request, no animation starts and no event is
            // logged.
            if (UserStateManager.isReqRewardAdsEnable()) {
                // 播放动画
                for (OnCustomListener listener : mAnimListenerContainer) {
                    // true starts the waiting animation, which the load, close and failure
                    // callbacks end with false.
                    listener.onExtendAnim(true, RewardState.INSTANCE.getCurReqRewardTime());
                }

                if (isHome) {
                    FirebaseStatistics.onEvent("extend_clickable_click_real_req");
                } else {
                    FirebaseStatistics.onEvent("outsiede_extend_prompt_click_extend_real");
                }

                // Stored before loadAd so that callbacks reading curReqRewardTime report this
                // request.
                RewardState.INSTANCE.setCurReqRewardTime(System.currentTimeMillis());
                // Cleared so a reward from an earlier ad does not count for this request;
                // onRewarded sets it back to true.
                RewardState.INSTANCE.setGetReward(false);
                // The ad unit id comes from RewardState, and the result arrives through the
                // listener registered in init.
                mRewardedVideoAd.loadAd(RewardState.INSTANCE.getRewardId(),
                        new AdRequest.Builder().build());
            }
        }
    }

    /**
     * 添加自定义的listener
     */
    public void addCustomListener(OnCustomListener listener) {
        // Null is ignored. Removing then adding moves an existing listener to the end, so it is
        // held once and notified last.
        if (listener != null) {
            if (mAnimListenerContainer.contains(listener)) {
                mAnimListenerContainer.remove(listener);
            }
            mAnimListenerContainer.add(listener);
        }
    }

    // 销毁广告
    public void rewardDestroy(@NonNull Activity context) {
        // When PreloadRewardAd held an ad it destroys that one and returns true, so the loader's
        // own ad is not destroyed; either way the reference is dropped.
        if (!PreloadRewardAd.get().destroy(context)) {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy(context);
            }
        }
        mRewardedVideoAd = null;

        for (OnCustomListener listener : mAnimListenerContainer) {
            // Stops any animation still running from a pending request.
            listener.onExtendAnim(false, RewardState.INSTANCE.getCurReqRewardTime());
        }
    }

    /**
     * 删除自定义的监听
     */
    public void removeCustomListener(OnCustomListener listener) {
        // A listener that is not in the list leaves the list unchanged.
        if (mAnimListenerContainer.contains(listener)) {
            mAnimListenerContainer.remove(listener);
        }
    }
}
