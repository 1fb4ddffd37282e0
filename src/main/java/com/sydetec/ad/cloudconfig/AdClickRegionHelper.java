/*
 * Decides which click regions of a native ad respond to taps. getClickRegion sends Facebook and
 * Appnext natives through match, which picks the configured placement of that kind. Every other ad
 * type goes straight to the all-regions list. For the chosen placement, getPlacementClickRegion
 * tries a Firebase Remote Config key, then the placement's own regions, then a default key built
 * from the ad name. parseClickRegionInternal turns each remote string into regions, and the
 * all-regions list is the last fallback at each step.
 */
package com.sydetec.ad.cloudconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.DcNativeAd;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegion;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegionList;
import com.sydetec.ad.entity.strategy.AdTypes;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.placement.AppnextPlacement;
import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.placement.FbPlacement;

import java.util.ArrayList;
import java.util.List;

public class AdClickRegionHelper {
    /**
     * 默认点击区域key
     */
    private static String getDefaultRegionKey(@NonNull String adName) {
        // For adName "home" the default key is "RegionKey_home".
        return "RegionKey_" + adName;
    }

    /**
     * 远程的
     */
    @Nullable
    private static ClickRegionList parseRemoteClickRegion(@NonNull String key) {
        /**
         * 远程的区域的
         */
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Empty remote text parses to null, which makes the caller fall back to the next source.
        final String regionText = firebaseRemoteConfig.getString(key);
        return parseClickRegionInternal(regionText);
    }

    /**
     * 内部解析
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static ClickRegionList parseClickRegionInternal(String regionText) {
        List<ClickRegion> regionList = new ArrayList<>();
        ClickRegionList clickRegionList = new ClickRegionList();
        clickRegionList.regions = regionList;
        // Empty text, and text with no valid piece, both give null rather than an empty list, so
        // callers can treat null as not configured.
        if (TextUtils.isEmpty(regionText)) {
            return null;
        }

        //<region1#regionN>
        String[] regions = TextUtils.split(regionText, "#");

        if (regions != null && regions.length > 0) {
            for (String region : regions) {
                // Pieces that ClickRegion.valueFrom rejects are skipped; text with three pieces,
                // one of them invalid, yields a list of two regions.
                ClickRegion clickRegion = ClickRegion.valueFrom(region);
                if (clickRegion != null) {
                    regionList.add(clickRegion);
                }
            }
        }

        if (regionList.size() == 0) {
            return null;
        }

        return clickRegionList;
    }

    @NonNull
    public static ClickRegionList getClickRegion(@NonNull String adName, @NonNull DcNativeAd ad, @NonNull List<BasePlacement> placements) {
        ClickRegionList regions;
        // AdMob types and unknown types get all regions without looking at placements.
        switch (ad.getAdType()) {
            case AdTypes.AD_TYPE_FACEBOOK_NATIVE:
                regions = match(adName, ad.getPlacement(), FbPlacement.class, placements);
                break;
            case AdTypes.AD_TYPE_ADMOB_APP_INSTALL:
            case AdTypes.AD_TYPE_ADMOB_CONTENT:
            case AdTypes.AD_TYPE_ADMOB_EXPRESS:
            case AdTypes.AD_TYPE_ADMOB_BANNER:
            case AdTypes.AD_TYPE_ADMOB_INTERSTITIAL:
                regions = new ClickRegionList().all();
                break;
            case AdTypes.AD_TYPE_APPNEXT_NATIVE:
                regions = match(adName, ad.getPlacement(), AppnextPlacement.class, placements);
                break;
            default:
                regions = new ClickRegionList().all();
                break;
        }
        return regions;
    }

    /**
     * reigon 优先级：
     * init placement 的regionKey 对应的clickRegion
     * init placement 的clickRegion
     * 默认的clickKey 对应的region
     * 默认 all
     */
    @NonNull
    private static ClickRegionList match(@Nullable String adName, @Nullable String adPlacement, @NonNull Class<? extends BasePlacement> clazz, @NonNull List<BasePlacement> placements) {
        // isAssignableFrom is true when clazz is the named class or one of its supertypes, and the
        // first branch that matches wins.
        if (clazz.isAssignableFrom(FbPlacement.class)) {
            for (BasePlacement placement : placements) {
                if (placement instanceof FbPlacement) {
                    // With no placement id on the ad, the first FbPlacement in the list is used;
                    // otherwise the first one whose placement id equals the ad's is used. A list
                    // with no match falls through to all regions.
                    if (TextUtils.isEmpty(adPlacement)) {
                        return getPlacementClickRegion(adName, placement);
                    } else if (!TextUtils.isEmpty(adPlacement) && TextUtils.equals(adPlacement, placement.getPlacement())) {
                        return getPlacementClickRegion(adName, placement);
                    }
                }
            }
        } else if (clazz.isAssignableFrom(AMPlacement.class)) {
            return new ClickRegionList().all();
        } else if (clazz.isAssignableFrom(AppnextPlacement.class)) {
            for (BasePlacement placement : placements) {
                if (placement instanceof AppnextPlacement) {
                    // Same rule as above, applied to Appnext placements.
                    if (TextUtils.isEmpty(adPlacement)) {
                        return getPlacementClickRegion(adName, placement);
                    } else if (!TextUtils.isEmpty(adPlacement) && TextUtils.equals(adPlacement, placement.getPlacement())) {
                        return getPlacementClickRegion(adName, placement);
                    }
                }
            }
        }
        return new ClickRegionList().all();
    }

    /**
     * 原生区域
     */
    private static ClickRegionList getPlacementClickRegion(@Nullable String adName, BasePlacement placement) {
        String key = placement.getClickRegionKey();
        ClickRegionList regionList = placement.getClickRegions();
        // A non-null remote key takes priority over the placement's own regions. Only when the
        // key's remote text parses to null does control reach the last line, which returns the own
        // regions or all.
        if (regionList != null || key != null) {
            if (key != null) {
                ClickRegionList list = parseRemoteClickRegion(key);
                if (list != null) {
                    return list;
                }
            } else {
                return regionList;
            }
        } else {
            // With neither a key nor regions, the ad name, or else the placement's own ad name,
            // builds the default remote key through getDefaultRegionKey.
            if (TextUtils.isEmpty(adName)) {
                adName = placement.getAdName();
            }
            if (!TextUtils.isEmpty(adName)) {
                ClickRegionList list = parseRemoteClickRegion(getDefaultRegionKey(adName));
                if (list != null) {
                    return list;
                }
            }

        }

        // Reached when every remote lookup gave null; regionList is null here unless a key was set
        // alongside it.
        return regionList != null ? regionList : new ClickRegionList().all();
    }
}
