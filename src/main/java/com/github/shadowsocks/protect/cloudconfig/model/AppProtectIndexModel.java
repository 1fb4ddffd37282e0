/*
 * Holds the index record of the app-protect cloud config: an index string, a minimum version, a
 * package name and a download URL. parseFrom creates an empty instance and calls parse. parse has
 * Gson decode the JSON into a temporary object, then init copies that object's fields into this
 * one, so the caller gets a non-null instance even when the JSON has a syntax error. The same four
 * fields also travel through an Android Parcel, written and read in one fixed order.
 */
package com.github.shadowsocks.protect.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class AppProtectIndexModel implements Parcelable, Serializable {


    public static AppProtectIndexModel parseFrom(String jsonStr) {
        AppProtectIndexModel indexModel = new AppProtectIndexModel();
        return indexModel.parse(jsonStr);
    }

    /**
     * index
     */
    public String index;
    public int minVersion;
    public String pkg;
    public String downloadUrl;

    public AppProtectIndexModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every value into the wrong field.
     */
    public AppProtectIndexModel(Parcel in) {
        index = in.readString();
        minVersion = in.readInt();
        pkg = in.readString();
        downloadUrl = in.readString();
    }

    public static final Creator<AppProtectIndexModel> CREATOR = new Creator<AppProtectIndexModel>() {
        @Override
        public AppProtectIndexModel createFromParcel(Parcel in) {
            return new AppProtectIndexModel(in);
        }

        @Override
        public AppProtectIndexModel[] newArray(int size) {
            return new AppProtectIndexModel[size];
        }
    };

    /**
     * Copies every field from the decoded model. A null model leaves the current values untouched.
     */
    private void init(AppProtectIndexModel model) {
        if (model != null) {
            this.index = model.index;
            this.minVersion = model.minVersion;
            this.pkg = model.pkg;
            this.downloadUrl = model.downloadUrl;
        }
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

    /**
     * Untyped entry point that casts to String, so an argument of any other type throws
     * ClassCastException.
     */
    public Object parse(Object o) {
        return parse((String) o);
    }

    /**
     * parser
     *
     * @param jsonStr json str
     * @return AppProtectIndexModel
     */


    public AppProtectIndexModel parse(String jsonStr) {
        try {
            Gson gson = new Gson();
            AppProtectIndexModel indexModel = gson.fromJson(jsonStr, AppProtectIndexModel.class);
            init(indexModel);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return this;
    }
}
