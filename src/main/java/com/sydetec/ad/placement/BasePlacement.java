/*
 * Holds the ad settings shared by every network-specific placement: placement id, time-out, enable
 * and cache flags, expiry time, ad name and click regions. It resolves the placement id and enable
 * flag, optionally from Firebase Remote Config. A subclass Builder collects the values, and its
 * build() calls the subclass constructor, which calls this constructor first. Here the builder
 * values are copied. If remote config is enabled, two keys are derived from the ad name with the
 * subclass prefix and suffix, read from Remote Config, and used to override the enable flag and
 * placement. The placement must be non-empty afterwards, or construction fails.
 */
package com.sydetec.ad.placement;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sydetec.ad.cloudconfig.clickregion.ClickRegionList;

/**
 * series of parameters that will be used by admob/appnext/facebook each other.
 */
@Keep
public abstract class BasePlacement<T extends BasePlacement.Builder> {

    private long timeOut = DEFAULT_TIMEOUT;
    private boolean timeOutEnable = false;
    private boolean enable = true;

    private boolean cacheEnable = false;

    @NonNull
    private String placement;

    private String adName;
    /**
     * The constructor clears this when remote config was requested but no keys could be formed, so
     * it records whether a lookup actually ran.
     */
    protected boolean firebaseConfigEnable;

    protected ClickRegionList clickRegions;
    protected String clickRegionKey;

    /**
     * ad 单个缓存策略
     */
    private long expiredTime;

    public static final long DEFAULT_EXPIRED_TIME = 30 * 60 * 1000; // 默认30分钟.

    /**
     * 默认2s.
     */
    private static final long DEFAULT_TIMEOUT = 2000;


    protected BasePlacement(T builder) {
        this.placement = builder.placement;
        this.timeOut = builder.timeOut;
        this.timeOutEnable = builder.timeOutEnable;
        this.enable = builder.enable;
        this.cacheEnable = builder.cacheEnable;
        this.firebaseConfigEnable = builder.firebaseConfigEnable;
        this.adName = builder.adName;
        this.clickRegionKey = builder.clickRegionKey;
        this.clickRegions = builder.clickRegionList;
        this.expiredTime = builder.expiredTime;

        if (firebaseConfigEnable) {
            String placementKey = builder.remoteConfigPlacementKey;
            String enableKey = builder.remoteConfigEnableKey;

            // 如果用户设置placementKey不为Empty,  就会使用设置过来的, 否则就是设置了remoteConfigPlacementPrefix() +  adName.
            if (TextUtils.isEmpty(placementKey) && !TextUtils.isEmpty(adName)) {
              // This calls an overridable method from the constructor, so overrides must not read
              // subclass fields, which are still unset here; the AdMob, Appnext and Facebook
              // overrides return constants.
              placementKey = remoteConfigPlacementPrefix() + adName;
            }

            if (TextUtils.isEmpty(enableKey) && !TextUtils.isEmpty(adName)) {
                enableKey = adName + remoteConfigEnableSuffix();
            }

            // Without both keys (e.g. no ad name and no explicit keys), remote config is skipped
            // and the builder's placement and enable flag stand.
            if (TextUtils.isEmpty(placementKey) || TextUtils.isEmpty(enableKey)) {
                firebaseConfigEnable = false;
            }

            if (firebaseConfigEnable) {
                // this.enable already holds the builder value, which isEnableFromRemoteConfig
                // falls back on when the remote value is empty.
                this.enable = isEnableFromRemoteConfig(enableKey);
                String placementInFirebase = getPlacementFromRemoteConfig(placementKey);
                // An empty remote value leaves the builder's placement in place, so a local
                // placement acts as the fallback.
                if (!TextUtils.isEmpty(placementInFirebase)) {
                    this.placement = placementInFirebase;
                }
            }
        }

        // build() throws IllegalArgumentException unless either the builder or Remote Config
        // supplied a non-empty placement.
        if (TextUtils.isEmpty(this.placement)) {
            throw new IllegalArgumentException("placement can not be null");
        }
    }

    @NonNull protected String remoteConfigPlacementPrefix() {
        return "";
    }

    @NonNull protected String remoteConfigEnableSuffix() {
        return "";
    }

    /**
     * Returns null for an empty key; otherwise it returns Remote Config's string, which the caller
     * treats as absent when empty.
     */
    private String getPlacementFromRemoteConfig(@NonNull String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            result = firebaseRemoteConfig.getString(key);
        }
        return result;
    }

    /**
     * Returns the remote boolean only when the key has a non-empty string value; otherwise it
     * keeps the current enable flag, so an unset key does not disable an ad. An empty key returns
     * true.
     */
    private boolean isEnableFromRemoteConfig(@NonNull String key) {
        boolean result = true;
        if (!TextUtils.isEmpty(key)) {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String enable = firebaseRemoteConfig.getString(key);
            result = TextUtils.isEmpty(enable) ? this.enable : firebaseRemoteConfig.getBoolean(key);
        }
        return result;
    }

    @NonNull
    public String getPlacement() {
        return placement;
    }

    public long getTimeOut() {
        return this.timeOut;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean cacheEnable() {
        return cacheEnable;
    }

    public boolean timeOutEnable() {
        return this.timeOutEnable;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    @Nullable
    public String getAdName() {
        return adName;
    }

    @Nullable
    public String getClickRegionKey() {
        return clickRegionKey;
    }

    @Nullable
    public ClickRegionList getClickRegions() {
        return clickRegions;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(getClass().getSimpleName())
                .append("[ ")
                .append("adName= ").append(this.adName).append(",")
                .append("placement= ").append(this.placement)
                .append(" ]")
                .toString();
    }

    @Keep
    public static abstract class Builder<R extends BasePlacement> {
        protected String placement;
        protected long timeOut = DEFAULT_TIMEOUT;
        protected boolean timeOutEnable = false;
        protected boolean enable = true;
        protected boolean cacheEnable = false;
        protected boolean firebaseConfigEnable = false;

        protected String remoteConfigEnableKey;
        protected String remoteConfigPlacementKey;

        protected String adName;
        protected String clickRegionKey;
        protected ClickRegionList clickRegionList;
        protected long expiredTime = DEFAULT_EXPIRED_TIME;


        /**
         * Leaves adName null, so remote-config keys are formed only if both are set explicitly.
         */
        @Deprecated
        public Builder() {
        }

        public Builder(String adName) {
            this.adName = adName;
        }

        /**
         * The unchecked cast lets the caller's target type choose the returned builder type. In a
         * chain the receiver gives no target, so B becomes the raw Builder and subclass setters
         * are not reachable; call those first or add a type witness. Assigning the result to the
         * wrong subclass fails with ClassCastException.
         */
        public <B extends Builder> B setPlacement(String placement) {
            this.placement = placement;
            return (B) this;
        }

        public <B extends Builder> B setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return (B) this;
        }

        public <B extends Builder> B timeOutEnable(boolean timeOutEnable) {
            this.timeOutEnable = timeOutEnable;
            return (B) this;
        }

        public <B extends Builder> B setEnable(boolean enable) {
            this.enable = enable;
            return (B) this;
        }

        public <B extends Builder> B setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return (B) this;
        }

        public <B extends Builder> B setRemoteConfigEnable(boolean firebaseConfigEnable) {
            this.firebaseConfigEnable = firebaseConfigEnable;
            return (B) this;
        }

        public <B extends Builder> B setAdName(String adName) {
            this.adName = adName;
            return (B) this;
        }

        public <B extends Builder> B setRemoteConfigEnableKey(String remoteConfigEnableKey) {
            this.remoteConfigEnableKey = remoteConfigEnableKey;
            return (B) this;
        }

        public <B extends Builder> B setRemoteConfigPlacementKey(String remoteConfigPlacementKey) {
            this.remoteConfigPlacementKey = remoteConfigPlacementKey;
            return (B) this;
        }

        public <B extends Builder> B setClickRegionKey(String key) {
            this.clickRegionKey = key;
            return (B) this;
        }

        public <B extends Builder> B setClickRegion(ClickRegionList clickRegionList) {
            this.clickRegionList = clickRegionList;
            return (B) this;
        }

        public <B extends Builder> B setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return (B) this;
        }

        /**
         * Implementations construct their placement from this builder, so the remote lookup and
         * the placement check all run inside build().
         */
        public abstract R build();
    }

}
