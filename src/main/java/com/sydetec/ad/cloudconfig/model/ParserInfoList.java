/*
 * Parses the ad config JSON into placement entries and groups them by placement name for lookup.
 * parse reads the JSON leniently with Gson into a temporary instance. init then copies its ads,
 * rebuilds parserMapInfos from them and takes index from stored preferences rather than from the
 * JSON. Both accessors read parserMapInfos, so they see nothing until a parse has succeeded. Only
 * ads is written to and read from a Parcel.
 */
package com.sydetec.ad.cloudconfig.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.util.inner.AdPreferenceManager;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Ad model.
 */
@Keep
public class ParserInfoList implements Parcelable, Serializable {
    /**
     * 广告索引
     */
    public String index;

    /**
     * 广告信息列表
     */
    public List<PlacementParserInfo> ads;

    /**
     * 广告位信息列表
     */
    public LinkedHashMap<String, List<PlacementParserInfo>> parserMapInfos = new LinkedHashMap<>();

    /**
     * Casts to String and delegates; any other argument type throws ClassCastException.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Object parse(Object jsonData) {
        return parse((String) jsonData);
    }

    public ParserInfoList() {
    }

    protected ParserInfoList(Parcel in) {
        ads = in.createTypedArrayList(PlacementParserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(ads);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParserInfoList> CREATOR = new Creator<ParserInfoList>() {
        @Override
        public ParserInfoList createFromParcel(Parcel in) {
            return new ParserInfoList(in);
        }

        @Override
        public ParserInfoList[] newArray(int size) {
            return new ParserInfoList[size];
        }
    };

    /**
     * Entries are grouped by adName in first-seen order: ads [A(x), B(y), C(x)] become {x:[A, C],
     * y:[B]}. Null entries are skipped, and clearing the map first means a second parse replaces
     * the earlier grouping.
     */
    private void init(ParserInfoList parserInfoList) {
        ads = parserInfoList.ads;
        parserMapInfos.clear();
        if (ads != null) {
            for (PlacementParserInfo placementInfo : ads) {
                if (placementInfo == null) {
                    continue;
                }
                List<PlacementParserInfo> infoList = parserMapInfos.get(placementInfo.adName);
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                infoList.add(placementInfo);
                parserMapInfos.put(placementInfo.adName, infoList);
            }
        }
        // The index stored in preferences overwrites any index value that came from the JSON.
        index = AdPreferenceManager.getAdConfigIndex(DcAdNetWork.getInstance().getContext());
    }

    public LinkedHashMap<String, List<PlacementParserInfo>> getAllPlacement() {
        return parserMapInfos;
    }

    /**
     * Returns null when no entry has this placement name.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public List<PlacementParserInfo> getPlacementsFor(String placement) {
        return parserMapInfos.get(placement);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ParserInfoList parse(String jsonStr) {
        try {
            Gson gson = new Gson();
            // Null input is read as empty text, and lenient mode accepts JSON that strict parsing
            // would reject.
            JsonReader reader = new JsonReader(new StringReader(jsonStr == null ? "" : jsonStr));
            reader.setLenient(true);
            ParserInfoList parserInfoList = gson.fromJson(reader, ParserInfoList.class);
            // An empty config parses to null and leaves this list empty.
            if (parserInfoList != null) {
                init(parserInfoList);
            }
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught here; in that case the receiver keeps its previous
            // contents.
            e.printStackTrace();
        }
        return this;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static ParserInfoList parseFrom(String json) {
        ParserInfoList model = new ParserInfoList();
        return model.parse(json);
    }
}
