/*
 * Plugs ByteBuffer-backed custom sources into Glide's model loading. The nested Factory builds the
 * loader, and the loader wraps each source in a ByteBuffer fetcher. The shared base class supplies
 * the cache key and the handles check.
 */
package com.sydetec.imageloader.glide.customsrc;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

/**
 * @hide
 */
public class CustomByteBufferSourceLoader extends CustomSourceLoader<CustomByteBufferSource, ByteBuffer> {

    @Override
    protected CustomFetcher<ByteBuffer> getFetcher(CustomByteBufferSource source, int width, int height, Options options) {
        // Width, height and options are ignored; the source alone supplies the bytes.
        return new CustomByteBufferFetcher(source);
    }

    public static class Factory implements ModelLoaderFactory<CustomByteBufferSource, ByteBuffer> {

        @Override
        public ModelLoader<CustomByteBufferSource, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new CustomByteBufferSourceLoader();
        }

        @Override
        public void teardown() {
            // NOOP.
        }
    }
}
