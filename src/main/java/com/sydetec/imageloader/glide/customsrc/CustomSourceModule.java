/*
 * Registers the stream and byte-buffer custom source loaders with Glide when this library module
 * is loaded.
 */
package com.sydetec.imageloader.glide.customsrc;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * @hide
 */
public class CustomSourceModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Prepending puts these loaders ahead of any loaders already registered for the same model
        // and data types.
        registry.prepend(CustomStreamSource.class, InputStream.class,
                        new CustomStreamSourceLoader.Factory())
                .prepend(CustomByteBufferSource.class, ByteBuffer.class,
                        new CustomByteBufferSourceLoader.Factory());
    }
}
