/*
 * Carries the ad index record. Gson fills a temporary instance from JSON, and its fields are
 * copied onto the receiver; the same four fields also travel through a Parcel in a fixed order.
 * parse and parseFrom return the receiver, so a failed parse yields an object holding its earlier
 * or default values rather than null.
 */
package com.sydetec.ad.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 广告索引信息
 */
@Keep
public class AdsIndexModel implements Parcelable, Serializable {
    /**
     * 广告索引
     */
    public String index;
    /**
     * 最小版本, 低于此版本需要升级到指定版本
     */
    public int minVersion;
    /**
     * 建议要更新的版本包名
     */
    public String pkg;
    /**
     * 建议要更新的版本软件下载 URL
     */
    public String downloadUrl;

    /**
     * Untyped entry point that casts to String; a non-String argument throws ClassCastException
     * before any parsing happens.
     */
    public Object parse(Object jsonData) {
        return parse((String) jsonData);
    }

    public static AdsIndexModel parseFrom(String jsonData) {
        AdsIndexModel model = new AdsIndexModel();
        return model.parse(jsonData);
    }

    public AdsIndexModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: index, minVersion, pkg, downloadUrl.
     */
    public AdsIndexModel(Parcel in) {
        index = in.readString();
        minVersion = in.readInt();
        pkg = in.readString();
        downloadUrl = in.readString();
    }

    private void init(AdsIndexModel adsIndexModel) {
        index = adsIndexModel.index;
        minVersion = adsIndexModel.minVersion;
        pkg = adsIndexModel.pkg;
        downloadUrl = adsIndexModel.downloadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeInt(minVersion);
        dest.writeString(pkg);
        dest.writeString(downloadUrl);
    }

    public static final Creator<AdsIndexModel> CREATOR = new Creator<AdsIndexModel>() {
        @Override
        public AdsIndexModel createFromParcel(Parcel in) {
            return new AdsIndexModel(in);
        }

        @Override
        public AdsIndexModel[] newArray(int size) {
            return new AdsIndexModel[size];
        }
    };

    /**
     * Any exception is printed and leaves the fields unchanged, including the one init raises when
     * empty input makes Gson return null.
     */
    public AdsIndexModel parse(String jsonStr) {
        try {
            Gson gson = new Gson();
            AdsIndexModel adsIndexModel = gson.fromJson(jsonStr, AdsIndexModel.class);
            init(adsIndexModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
