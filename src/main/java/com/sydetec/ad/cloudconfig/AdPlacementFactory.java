/*
 * Builds ad placements from a cloud config file and keeps the parsed config in a static field
 * shared by preLoadAds, get and create. The config is reread only when the index stored in
 * AdPreferenceManager differs from the cached list's index. On a reread, the bytes from
 * CloudConfigHelper are Base64-decoded, turned into a String, parsed by ParserInfoList, and the
 * registered listener is told. create then turns each parsed entry for an ad name into a Facebook,
 * AdMob or Appnext placement through that platform's builder.
 */
package com.sydetec.ad.cloudconfig;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.sydetec.ad.DcAdNetWork;
import com.sydetec.ad.cloudconfig.model.ParserInfoList;
import com.sydetec.ad.cloudconfig.model.PlacementParserInfo;
import com.sydetec.ad.placement.AMPlacement;
import com.sydetec.ad.placement.AppnextPlacement;
import com.sydetec.ad.placement.BasePlacement;
import com.sydetec.ad.placement.FbPlacement;
import com.sydetec.ad.util.inner.AdPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告账号工厂
 * 账号从指定目录获取。。
 *
 * 解析，创建新的placement
 *
 */
@Keep
public class AdPlacementFactory {
    private static ParserInfoList sParserInfoList;
    private static RemotePlacementChangeListener sChangeListener;

    public static void registerPlacementChangedListener(RemotePlacementChangeListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and null stops
        // notifications.
        sChangeListener = listener;
    }

    private static void notifyChanged() {
        if (sChangeListener != null) {
            sChangeListener.onChanged();
        }
    }

    /**
     * 预载入
     */
    public static void preLoadAds() {
        try {
            String newIndex = AdPreferenceManager.getAdConfigIndex(DcAdNetWork.getInstance().getContext());
            // A null cache or a changed index triggers a reload; with a matching index this call
            // does nothing.
            if (sParserInfoList == null || !TextUtils.equals(sParserInfoList.index, newIndex)) {
                PlacementParser parser = new PlacementParser();
                Context context = DcAdNetWork.getInstance().getContext();
                byte[] bytes = CloudConfigHelper.loadCloudConfig(context);
                // When no bytes can be read, the old list stays cached and no listener is called.
                if (bytes != null && bytes.length > 0) {
                    // Base64.decode throws IllegalArgumentException on malformed input, which is
                    // caught below.
                    byte[] decoded = Base64.decode(bytes, Base64.DEFAULT);
                    sParserInfoList = parser.parse(decoded);
                    notifyChanged();
                }
            }


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Deleting the stored file makes the next load copy the built-in asset in again, in
            // place of the config that raised the error.
            CloudConfigHelper.deleteCloudConfig(DcAdNetWork.getInstance().getContext());
        } catch (Exception ignored) {
        }
    }

    private static List<PlacementParserInfo> get(String adName) {
        try {
            String newIndex = AdPreferenceManager.getAdConfigIndex(DcAdNetWork.getInstance().getContext());
            // Same reload rule as preLoadAds, but this method also answers the lookup. The
            // listener runs on the calling thread before the placements are returned.
            if (sParserInfoList == null || !TextUtils.equals(sParserInfoList.index, newIndex)) {
                PlacementParser parser = new PlacementParser();
                Context context = DcAdNetWork.getInstance().getContext();
                byte[] bytes = CloudConfigHelper.loadCloudConfig(context);
                // If the index changed but no bytes can be read, both returns are skipped and null
                // comes back, even though an older list is still cached.
                if (bytes != null && bytes.length > 0) {
                    byte[] decoded = Base64.decode(bytes, Base64.DEFAULT);
                    ParserInfoList parserInfoList = parser.parse(decoded);
                    sParserInfoList = parserInfoList;
                    notifyChanged();
                    return parserInfoList.getPlacementsFor(adName);
                }
            } else {
                return sParserInfoList.getPlacementsFor(adName);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            CloudConfigHelper.deleteCloudConfig(DcAdNetWork.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null also covers any caught exception. Other failures are only printed, while an
        // IllegalArgumentException also deletes the stored config.
        return null;
    }

    /**
     * Returns null when no config could be obtained. Otherwise it returns one placement per entry
     * for adName, in config order; an entry whose platform matches none of the three cases adds
     * nothing.
     */
    public static BasePlacement[] create(@NonNull String adName) {
        List<PlacementParserInfo> parserInfos = get(adName);
        BasePlacement[] placements = null;
        if (parserInfos != null) {
            List<BasePlacement> placementList = new ArrayList<>();
            for (PlacementParserInfo parserInfo : parserInfos) {
                switch (parserInfo.platform) {
                    case FACEBOOK:
                        placementList.add(createFBPlacement(parserInfo));
                        break;
                    case ADMOB:
                        placementList.add(createAMPlacement(parserInfo));
                        break;
                    case APPNEXT:
                        placementList.add(createAppNextPlacement(parserInfo));
                        break;
                }
            }
            placements = placementList.toArray(new BasePlacement[placementList.size()]);
        }

        return placements;
    }

    /**
     * Copies each parsed field onto the Facebook builder, including the click regions and the
     * region key.
     */
    private static BasePlacement createFBPlacement(PlacementParserInfo parserInfo) {
        return new FbPlacement.Builder(parserInfo.adName)
                .setEnable(parserInfo.enable)
                .setPlacement(parserInfo.placementId)
                .setCacheEnable(parserInfo.cacheEnable)
                .setRemoteConfigEnable(parserInfo.firebaseConfigEnable)
                .setRemoteConfigEnableKey(parserInfo.firebaseConfigEnableKey)
                .setRemoteConfigPlacementKey(parserInfo.firebaseConfigPlacementKey)
                .timeOutEnable(parserInfo.timeOutEnable)
                .setTimeOut(parserInfo.timeOut)
                .setClickRegion(parserInfo.getClickRegions())
                .setClickRegionKey(parserInfo.clickRegionKey)
                .build();
    }

    /**
     * Same mapping as the Facebook placement, plus the AdMob format taken from admobType.
     */
    private static BasePlacement createAMPlacement(PlacementParserInfo parserInfo) {
        return new AMPlacement.Builder(parserInfo.adName)
                .setType(parserInfo.admobType)
                .setEnable(parserInfo.enable)
                .setPlacement(parserInfo.placementId)
                .setCacheEnable(parserInfo.cacheEnable)
                .setRemoteConfigEnable(parserInfo.firebaseConfigEnable)
                .setRemoteConfigEnableKey(parserInfo.firebaseConfigEnableKey)
                .setRemoteConfigPlacementKey(parserInfo.firebaseConfigPlacementKey)
                .timeOutEnable(parserInfo.timeOutEnable)
                .setTimeOut(parserInfo.timeOut)
                .setClickRegion(parserInfo.getClickRegions())
                .setClickRegionKey(parserInfo.clickRegionKey)
                .build();
    }

    /**
     * Same mapping again, with expiredTime as the one Appnext-only field.
     */
    private static BasePlacement createAppNextPlacement(PlacementParserInfo parserInfo) {
        return new AppnextPlacement.Builder(parserInfo.adName)
                .setEnable(parserInfo.enable)
                .setPlacement(parserInfo.placementId)
                .setCacheEnable(parserInfo.cacheEnable)
                .setRemoteConfigEnable(parserInfo.firebaseConfigEnable)
                .setRemoteConfigEnableKey(parserInfo.firebaseConfigEnableKey)
                .setRemoteConfigPlacementKey(parserInfo.firebaseConfigPlacementKey)
                .timeOutEnable(parserInfo.timeOutEnable)
                .setTimeOut(parserInfo.timeOut)
                .setClickRegion(parserInfo.getClickRegions())
                .setClickRegionKey(parserInfo.clickRegionKey)
                .setExpiredTime(parserInfo.expiredTime)
                .build();
    }

    public static class PlacementParser {
        public ParserInfoList parse(byte[] data) {
            // new String(data) decodes with the platform default charset, which is UTF-8 on
            // Android.
            return ParserInfoList.parseFrom(new String(data));
        }
    }
}
