/*
 * Describes one ad placement as read from the config JSON; the SerializedName fields map to the
 * JSON keys placementName, platformName and admobType. The click region text is turned into a
 * ClickRegionList lazily through AdClickRegionHelper and cached on the instance. Parceling writes
 * the enums as their names so that null survives the round trip. The constructor that reads a
 * Parcel must follow writeToParcel field by field.
 */
package com.sydetec.ad.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;
import com.sydetec.ad.cloudconfig.AdClickRegionHelper;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegionList;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.placement.BasePlacement;

import java.io.Serializable;

/**
 * 广告信息.
 */
@Keep
public class PlacementParserInfo implements Parcelable, Serializable {
    /**
     * 点击区域
     */
    public String clickRegion;

    /**
     * 用于ADMOB缓存, 用以保证缓存点击区域和使用缓存的点击区域匹配
     */
    public String clickRegionKey;

    /**
     * 广告位置名称
     */
    @SerializedName("placementName")
    public String adName;

    /**
     * 广告平台
     */
    @SerializedName("platformName")
    public Platform platform;

    /**
     * ADMOB广告类型
     */
    @SerializedName("admobType")
    public AMPlacement.ADMOB_TYPE admobType;

    /**
     * id
     */
    public String placementId;
    public String firebaseConfigEnableKey;
    public String firebaseConfigPlacementKey;

    /**
     * 是否开启缓存
     */
    public boolean cacheEnable;

    /**
     * 是否开启广告该位置
     */
    public boolean enable;

    /**
     * 是否使用云端配置功能
     */
    public boolean firebaseConfigEnable;

    /**
     * 是否开启定时逻辑
     */
    public boolean timeOutEnable;

    /**
     * 设备请求广告TimeOut时间
     */
    public long timeOut;

    /**
     * 该广告位的缓存有效时间
     */
    public long expiredTime = BasePlacement.DEFAULT_EXPIRED_TIME;

    /**
     * Parsed form of clickRegion; it is not parceled, so an instance rebuilt from a Parcel
     * recomputes it on first use.
     */
    private ClickRegionList clickRegionList;

    /**
     * Parses clickRegion once and reuses the result, so changing clickRegion afterwards does not
     * affect the cached list. If the helper returns null, parsing is retried on the next call.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ClickRegionList getClickRegions() {
        if (this.clickRegionList == null) {
            this.clickRegionList = AdClickRegionHelper.parseClickRegionInternal(clickRegion);
        }
        return this.clickRegionList;
    }

    /**
     * Fields are read in the same order writeToParcel writes them; expiredTime is not in the
     * parcel and keeps its default.
     */
    protected PlacementParserInfo(Parcel in) {
        clickRegion = in.readString();
        clickRegionKey = in.readString();
        adName = in.readString();
        // writeToParcel writes null for missing enum values
        String platformName = in.readString();
        // Platform.valueOf throws IllegalArgumentException if the name matches no constant.
        platform = platformName == null ? null : Platform.valueOf(platformName);
        String admobTypeName = in.readString();
        admobType = admobTypeName == null ? null : AMPlacement.ADMOB_TYPE.valueOf(admobTypeName);
        placementId = in.readString();
        firebaseConfigEnableKey = in.readString();
        firebaseConfigPlacementKey = in.readString();
        cacheEnable = in.readInt() != 0;
        enable = in.readInt() != 0;
        firebaseConfigEnable = in.readInt() != 0;
        timeOutEnable = in.readInt() != 0;
        timeOut = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickRegion);
        dest.writeString(clickRegionKey);
        dest.writeString(adName);
        // Enums are written by name, with null kept as null, so the reading side can restore them
        // with valueOf.
        dest.writeString(platform == null ? null : platform.name());
        dest.writeString(admobType == null ? null : admobType.name());
        dest.writeString(placementId);
        dest.writeString(firebaseConfigEnableKey);
        dest.writeString(firebaseConfigPlacementKey);
        dest.writeByte((byte) (cacheEnable ? 1 : 0));
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (firebaseConfigEnable ? 1 : 0));
        dest.writeByte((byte) (timeOutEnable ? 1 : 0));
        dest.writeLong(timeOut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory required by the platform; each instance is rebuilt through the protected
     * Parcel constructor.
     */
    public static final Creator<PlacementParserInfo> CREATOR = new Creator<PlacementParserInfo>() {
        @Override
        public PlacementParserInfo createFromParcel(Parcel in) {
            return new PlacementParserInfo(in);
        }

        @Override
        public PlacementParserInfo[] newArray(int size) {
            return new PlacementParserInfo[size];
        }
    };

    /**
     * No-arg constructor used for JSON parsing; expiredTime still starts at the placement default.
     */
    public PlacementParserInfo() {
    }

    /**
     * 平台.
     */
    public static enum Platform {
        /**
         * Facebook平台
         */
        FACEBOOK,

        /**
         * Admob平台.
         */
        ADMOB,

        /**
         * Appnext平台
         */
        APPNEXT,

        /**
         * DuMobi平台
         */
        DU,

        /**
         * TABOOLA平台
         */
        TABOOLA
    }
}
