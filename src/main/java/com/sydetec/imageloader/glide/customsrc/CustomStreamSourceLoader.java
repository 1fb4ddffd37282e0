/*
 * Plugs InputStream-backed custom sources into Glide. The nested Factory builds the loader, and
 * the loader wraps each source in a stream fetcher. The base class supplies the cache key and the
 * handles check.
 */
package com.sydetec.imageloader.glide.customsrc;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * @hide
 */
public class CustomStreamSourceLoader extends CustomSourceLoader<CustomStreamSource, InputStream> {

    @Override
    protected CustomFetcher<InputStream> getFetcher(CustomStreamSource source, int width, int height, Options options) {
        // The requested size and options are ignored; the source alone supplies the stream.
        return new CustomStreamFetcher(source);
    }

    public static class Factory implements ModelLoaderFactory<CustomStreamSource, InputStream> {

        @Override
        public ModelLoader<CustomStreamSource, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CustomStreamSourceLoader();
        }

        @Override
        public void teardown() {
            // NOOP.
        }
    }
}
