package com.sydetec.ad.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydetec.ad.DcNativeAd;

/**
 * 该类主要展示广告
 * 会处理广告的缓存，广告的数据类型以及广告的展示类型。
 * 实现该类可以将外部广告容器转换为广告展示容器。
 *
 */

public interface AdapterAdView extends AdView {

    /**
     * 该展示容器会预加载多个广告缓存，各个缓存利用uniqueCacheId区分,区别于ad_place。
     * 返回值应该是一个广告唯一标志，用于缓存管理。
     *
     * @return
     */
    @Nullable
    String getCacheUniqueId();

    /**
     * 设置广告唯一id
     *
     * @param cacheUniqueId 广告唯一id
     */
    void setCacheUniqueId(@NonNull String cacheUniqueId);

    /**
     * 展示广告
     *
     * @param dcNativeAd
     * @return 是否成功展示广告
     */
    boolean showAdView(DcNativeAd dcNativeAd);
}
