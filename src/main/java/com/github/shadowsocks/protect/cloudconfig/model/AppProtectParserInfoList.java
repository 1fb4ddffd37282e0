/*
 * Holds the list of apps from the cloud protect config together with the locally stored config
 * index. parseFrom creates an empty instance and calls parse, which decodes the JSON leniently
 * with Gson. init then copies the decoded app list and takes index from AppProtectConfig through
 * the application context, not from the JSON. Only the app list is written to and read from a
 * Parcel, so index is null on an instance rebuilt from a Parcel until it is parsed again.
 */
package com.github.shadowsocks.protect.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

@Keep
public class AppProtectParserInfoList implements Parcelable, Serializable {

    public String index;
    public List<AppProtectParserInfo> apps;

    public AppProtectParserInfoList() {
    }

    protected AppProtectParserInfoList(Parcel in) {
        // Rebuilds the list with AppProtectParserInfo.CREATOR and must mirror writeTypedList in
        // writeToParcel.
        apps = in.createTypedArrayList(AppProtectParserInfo.CREATOR);
    }

    public static final Creator<AppProtectParserInfoList> CREATOR = new Creator<AppProtectParserInfoList>() {
        @Override
        public AppProtectParserInfoList createFromParcel(Parcel in) {
            return new AppProtectParserInfoList(in);
        }

        @Override
        public AppProtectParserInfoList[] newArray(int size) {
            return new AppProtectParserInfoList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(apps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void init(AppProtectParserInfoList model) {
        if (model != null) {
            this.apps = model.apps;
            // Any index key in the JSON is ignored here; the value stored in AppProtectConfig
            // wins.
            this.index = AppProtectConfig.Companion.getAppProtectConfigIndex(PrivateWifiApplication.getAppContext());
        }
    }

    public Object parse(Object o) {
        return parse((String) o);
    }

    /**
     * parser
     *
     * @param jsonStr json string
     * @return AppProtectParserInfoList
     */
    public AppProtectParserInfoList parse(String jsonStr) {
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(jsonStr));
            // Lenient mode accepts looser JSON, such as unquoted names or single-quoted strings,
            // that strict parsing would reject with JsonSyntaxException.
            reader.setLenient(true);
            AppProtectParserInfoList parserInfoList = gson.fromJson(reader, AppProtectParserInfoList.class);
            init(parserInfoList);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return this;
    }

    public static AppProtectParserInfoList parseFrom(String jsonStr) {
        AppProtectParserInfoList infoList = new AppProtectParserInfoList();
        return infoList.parse(jsonStr);
    }
}
