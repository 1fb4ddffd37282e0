/*
 * Tracks, for each ad name, the latest request state and, while a request is loading, the ad
 * object itself. setRequestState updates both maps together, and releasePendingAd and clear drop
 * both entries, either by ad object or by name. Keys come from getAdName(), so two ads that share
 * a name also share one entry.
 */
package com.sydetec.ad.requestmgr;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.sydetec.ad.DcNativeAd;
import com.sydetec.common.util.Singleton;

import java.util.LinkedHashMap;

/**
 * 请求状态控制
 */
public class RequestManager {

    /**
     * 请求状态
     */
    public enum RequestState {
        // 正在加载中
        LOADING,
        // 加载完成
        LOADED,
        // 没有请求
        NULL,
    }

    /**
     * The instance built by create() is the one that get() hands back; the private constructor
     * leaves this as the only way to obtain a manager.
     */
    private static Singleton<RequestManager> gInstance = new Singleton<RequestManager>() {
        @Override
        protected RequestManager create() {
            return new RequestManager();
        }
    };

    public static RequestManager get() {
        return gInstance.get();
    }

    /**
     * Keyed by ad name; putting a name that is already present replaces its state but keeps its
     * original insertion position.
     */
    private final LinkedHashMap<String, RequestState> mRequestStateMap = new LinkedHashMap<>();

    /**
     * Holds an ad only while the last state set for its name was LOADING.
     */
    private final LinkedHashMap<String, DcNativeAd> mPendingAdRequest = new LinkedHashMap<>();
    private RequestManager() {

    }

    /**
     * 设置广告的实时状态
     *
     * @param dcNativeAd
     * @param requestState
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setRequestState(@NonNull DcNativeAd dcNativeAd, @NonNull RequestState requestState) {
        mRequestStateMap.put(dcNativeAd.getAdName(), requestState);
        // Any state other than LOADING, including LOADED and NULL, removes the pending ad but
        // keeps the state entry; for example LOADING then LOADED leaves LOADED in the state map
        // and nothing pending.
        if (requestState == RequestState.LOADING) {
            mPendingAdRequest.put(dcNativeAd.getAdName(), dcNativeAd);
        } else {
            mPendingAdRequest.remove(dcNativeAd.getAdName());
        }
    }

    /**
     * 设置该广告已经没有真正占用了
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void releasePendingAd(@NonNull DcNativeAd dcNativeAd) {
        String adName = dcNativeAd.getAdName();
        mRequestStateMap.remove(adName);
        mPendingAdRequest.remove(adName);
    }

    /**
     * Same removal as releasePendingAd, but by name, so it can be used without an ad object; an
     * unknown name changes nothing.
     */
    public void clear(@NonNull String adName) {
        mRequestStateMap.remove(adName);
        mPendingAdRequest.remove(adName);
    }
}
