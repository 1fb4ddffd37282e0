/*
 * Describes one app entry of the cloud protect list: a package name and whether it is checked.
 * Gson builds these objects when it fills the apps list of AppProtectParserInfoList, and they are
 * passed between Android components as Parcels.
 */
package com.github.shadowsocks.protect.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class AppProtectParserInfo implements Parcelable, Serializable {
    public String pkg;
    public boolean checked;

    public AppProtectParserInfo() {
    }

    protected AppProtectParserInfo(Parcel in) {
        pkg = in.readString();
        // Any non-zero value is read as checked.
        checked = in.readInt() != 0;
    }

    public static final Creator<AppProtectParserInfo> CREATOR = new Creator<AppProtectParserInfo>() {
        @Override
        public AppProtectParserInfo createFromParcel(Parcel in) {
            return new AppProtectParserInfo(in);
        }

        @Override
        public AppProtectParserInfo[] newArray(int size) {
            return new AppProtectParserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }



}
