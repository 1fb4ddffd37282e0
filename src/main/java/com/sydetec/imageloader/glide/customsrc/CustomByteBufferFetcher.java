/*
 * Specializes the shared fetcher for ByteBuffer data, declaring ByteBuffer as the data class Glide
 * receives from the source.
 */
package com.sydetec.imageloader.glide.customsrc;

import android.support.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * @hide
 */
public class CustomByteBufferFetcher extends CustomFetcher<ByteBuffer> {

    public CustomByteBufferFetcher(CustomSource<ByteBuffer> source) {
        super(source);
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }
}
