/*
 * Holds the settings used to request an Appnext ad, on top of the shared BasePlacement values:
 * postback and category strings, cache and creative policies, video length and quality choices,
 * video length bounds, and the policy icon's position and colour. A Builder collects them with
 * defaults. Its build() hands it to the constructor, which lets the base class resolve the
 * placement and enable flag before copying the Appnext fields. The prefix and suffix overrides
 * name the Appnext remote-config keys. Every field is fixed once built, since only getters are
 * exposed.
 */
package com.sydetec.ad.placement;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appnext 广告的配置参数, 使用建造者模式创建.
 */
public class AppnextPlacement extends BasePlacement<AppnextPlacement.Builder> {

    private String postback;
    private String categories;
    private CachePolicy cachePolicy;
    private CreativeType creativeType;
    private VideoLength videoLength;
    private VideoQuality videoQuality;
    private int maxVideoLength;
    private int minVideoLength;
    private int policyIconPosition;
    private int policyIconColor;

    /**
     * Being protected, this constructor can also be called by subclasses with their own Builder;
     * super(builder) throws if no placement was resolved.
     */
    protected AppnextPlacement(AppnextPlacement.Builder builder) {
        super(builder);
        this.postback = builder.postback;
        this.categories = builder.categories;
        this.cachePolicy = builder.cachePolicy;
        this.creativeType = builder.creativeType;
        this.videoLength = builder.videoLength;
        this.videoQuality = builder.videoQuality;
        this.maxVideoLength = builder.maxVideoLength;
        this.minVideoLength = builder.minVideoLength;
        this.policyIconPosition = builder.policyIconPosition;
        this.policyIconColor = builder.policyIconColor;
    }

    public String getPostback() {
        return postback;
    }

    public String getCategories() {
        return categories;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public VideoLength getVideoLength() {
        return videoLength;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public int getMaxVideoLength() {
        return maxVideoLength;
    }

    public int getMinVideoLength() {
        return minVideoLength;
    }

    public int getPolicyIconPosition() {
        return policyIconPosition;
    }

    public int getPolicyIconColor() {
        return policyIconColor;
    }

    @Override
    @NonNull
    protected String remoteConfigPlacementPrefix() {
        // The remote placement key is this prefix plus the ad name, e.g. "home" gives
        // "config_next_home"; the matching enable key is "home_next_enable".
        return "config_next_";
    }

    @Override
    @NonNull
    protected String remoteConfigEnableSuffix() {
        return "_next_enable";
    }

    @Keep
    public static class Builder extends BasePlacement.Builder<AppnextPlacement> {

        private static final String UTF_8 = "UTF-8";

        private String postback;
        private String categories;
        /**
         * Defaults applied when a setter is not called: cache and creative type ALL, DEFAULT video
         * length and quality, both length bounds 0, icon position 1 and colour 0.
         */
        private CachePolicy cachePolicy = CachePolicy.ALL;
        private CreativeType creativeType = CreativeType.ALL;
        private VideoLength videoLength = VideoLength.DEFAULT;
        private VideoQuality videoQuality = VideoQuality.DEFAULT;
        private int maxVideoLength = 0;
        private int minVideoLength = 0;
        private int policyIconPosition = 1;
        private int policyIconColor = 0;

        public Builder(String adName) {
            super(adName);
        }

        public Builder setPostback(String postback) {
            this.postback = postback;
            return this;
        }

        /**
         * Stores the categories form-encoded as UTF-8, so getCategories() returns the encoded
         * text, e.g. "a b,c" becomes "a+b%2Cc". Every Java platform must support UTF-8, so the
         * catch is not reached in practice; if it were, the previous value would stay.
         */
        public Builder setCategories(String categories) {
            try {
                this.categories = URLEncoder.encode(categories, UTF_8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setCachePolicy(CachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
            return this;
        }

        public Builder setCreativeType(CreativeType creativeType) {
            this.creativeType = creativeType;
            return this;
        }

        public Builder setVideoLength(VideoLength videoLength) {
            this.videoLength = videoLength;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        public Builder setMaxVideoLength(int maxVideoLength) {
            this.maxVideoLength = maxVideoLength;
            return this;
        }

        public Builder setMinVideoLength(int minVideoLength) {
            this.minVideoLength = minVideoLength;
            return this;
        }

        public Builder setPolicyIconPosition(int policyIconPosition) {
            this.policyIconPosition = policyIconPosition;
            return this;
        }

        public Builder setPolicyIconColor(int policyIconColor) {
            this.policyIconColor = policyIconColor;
            return this;
        }

        @Override
        public AppnextPlacement build() {
            return new AppnextPlacement(this);
        }
    }


    public enum CachePolicy {
        ALL,  // Cache video and image (Static).
        STATIC_ONLY, //Cache only image (Static).
        VIDEO_ONLY, //Cache only video.
        NOTHING, // No Caching.
    }

    public enum CreativeType{
        STATIC_ONLY,
        VIDEO_ONLY,
        ALL
    }

    public enum VideoLength{
        /**
         * Each constant carries the int code returned by getValue(): DEFAULT 0, LONG 1, SHORT 2.
         * The code is stored explicitly rather than taken from ordinal(), so reordering the
         * constants does not change it.
         */
        DEFAULT(0),
        LONG(1),
        SHORT(2),
        ;

        private int value;
        VideoLength(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

    public enum VideoQuality{
        /**
         * Codes are DEFAULT 0, HIGH 1 and LOW 2, also stored explicitly so reordering keeps them.
         */
        DEFAULT(0),
        HIGH(1),
        LOW(2),
        ;

        private int value;
        VideoQuality(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }
}
