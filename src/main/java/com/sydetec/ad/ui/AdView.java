package com.sydetec.ad.ui;

import android.content.Context;

/**
 * 该类主要处理广告加载的生命周期。
 * 用户可以实现该类处理广告的生命周期。
 * 实现方需要处理回调，包括ad点击，video播放等。
 *
 */

public interface AdView {

    /**
     * 获取外部uiContext
     * 广告视图可以拿该uiContext处理一些打开页面的操作，比如跳转到google play，启动AdActivity
     *
     * @return
     */
    Context getOutContext();

    /**
     * 广告被用户点击
     */
    void onAdClicked();

    /**
     * 广告加载错误，实现方应该显示一个错误模板
     */
    void onAdLoadError();

    /**
     * 设置广告位的name
     *
     * @param adPlace
     */
    void setAdPlace(String adPlace);
}
