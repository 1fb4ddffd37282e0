/*
 * Facebook placement with no settings of its own: it supplies only the remote-config key naming
 * (adName "home" gives "config_fb_home" and "home_fb_enable"), and its Builder's build() returns
 * it typed as BasePlacement.
 */
package com.sydetec.ad.placement;

import android.support.annotation.NonNull;

/**
 * hold it's own parameters.
 */
public class FbPlacement extends BasePlacement<FbPlacement.Builder>{
    private FbPlacement(Builder builder) {
        super(builder);

    }

    @Override
    @NonNull
    protected String remoteConfigPlacementPrefix() {
        return "config_fb_";
    }

    @Override
    @NonNull
    protected String remoteConfigEnableSuffix() {
        return "_fb_enable";
    }

    public static class Builder extends BasePlacement.Builder {

        @Deprecated
        public Builder() {
        }

        public Builder(String adName) {
            super(adName);
        }

        @Override
        public BasePlacement build() {
            return new FbPlacement(this);
        }
    }
}
