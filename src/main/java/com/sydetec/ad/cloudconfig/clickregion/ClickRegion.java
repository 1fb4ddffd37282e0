package com.sydetec.ad.cloudconfig.clickregion;

import android.support.annotation.Nullable;

/**
 * Google 广告可点击区域.
 * <ul>
 * 广告可点击区域有以下几种类型：
 *     <li>{@link #TITLE}:标题</li>
 *     <li>{@link #DESC}:描述</li>
 *     <li>{@link #COVER}:封面图（不同类型的广告对封面的定义可能有所区别，主要是有些广告会图片、视频、或图片+视频）</li>
 *     <li>{@link #CTA}:按钮区域</li>
 *     <li>{@link #ICON}:ICON</li>
 *     <li>{@link #ALL}:所有区域</li>
 *     <li>{@link #CARD}:卡片</li>
 * </ul>
 * @see  ClickRegionList
 */
public enum ClickRegion {
    COVER,
    ICON,
    TITLE,
    DESC,
    CTA,
    ALL,
    CARD;

    /**
     * 创建可点击区域
     * @param name 区域.
     * @return 点击区域.
     */
    @Nullable
    public static ClickRegion valueFrom(String name) {
        // Returns null instead of throwing when name is null or matches no constant. Matching is
        // exact and case-sensitive, so "cta" gives null and only "CTA" gives CTA.
        ClickRegion clickRegion = null;
        try {
            clickRegion = ClickRegion.valueOf(name);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return clickRegion;
    }
}
