/*
 * Holds an ad name, its placements in order, and the id used as the cache key. The id starts out
 * derived from the name and "0", and can be replaced by any non-empty value.
 */
package com.sydetec.ad;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.util.AdHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacementHolder {
    private String adName;
    private String cacheUniqueId;
    private BasePlacement[] placements;
    public PlacementHolder(@NonNull String adName, @NonNull BasePlacement... placements) {
        this.adName = adName;
        // The varargs array is kept as passed.
        this.placements = placements;
        this.cacheUniqueId = AdHelper.getCacheUniqueId(adName, String.valueOf(0));
    }


    @NonNull
    public String getAdName() {
        return adName;
    }

    public List<BasePlacement> getPlacements() {
        // Each call returns a new list, so callers can change it without affecting the stored
        // array.
        return new ArrayList<>(Arrays.asList(placements));
    }

    /**
     * 设置缓存用的唯一id，空字符串时忽略
     */
    public void setAdCacheUniqueId(@NonNull String cacheUniqueId){
        // TextUtils.isEmpty is also true for null, so a null id is ignored as well.
        if (!TextUtils.isEmpty(cacheUniqueId)){
            this.cacheUniqueId = cacheUniqueId;
        }
    }

    public String getCacheUniqueId() {
        return cacheUniqueId;
    }
}
