// Stand-in for AdMob's RewardedVideoAd (ad service): loads nothing from the network; a load answers on the main looper (fails for an empty unit id); show() plays nothing and reports opened, started, rewarded and closed in order.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * A load records the unit id that show consumes; both post their callbacks, so none runs inside
 * the calling method.
 */
public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private String mLoadedUnitId;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadedUnitId = TextUtils.isEmpty(adUnitId) ? null : adUnitId;
                if (mListener == null) {
                    return;
                }
                if (mLoadedUnitId != null) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoadedUnitId != null;
    }

    public void show() {
        if (mLoadedUnitId == null) {
            return;
        }
        mLoadedUnitId = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                // This reward carries no type or amount, unlike AdMob's RewardItem.
                mListener.onRewarded(new RewardItem() {
                });
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void destroy(Context context) {
        mListener = null;
        mLoadedUnitId = null;
    }
}
