/*
 * Specializes the shared fetcher for InputStream data, declaring InputStream as the data class
 * Glide receives from the source.
 */
package com.sydetec.imageloader.glide.customsrc;

import android.support.annotation.NonNull;

import java.io.InputStream;

/**
 * @hide
 */
public class CustomStreamFetcher extends CustomFetcher<InputStream> {

    public CustomStreamFetcher(CustomSource<InputStream> source) {
        super(source);
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
