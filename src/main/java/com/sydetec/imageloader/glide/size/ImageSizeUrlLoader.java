/*
 * Plugs ImageSizeModel into Glide as a URL-based model. The factory wraps the registered
 * GlideUrl-to-stream loader. This loader accepts a model when its enable() returns true. The base
 * class then turns the model's requestCustomSizeUrl result for the target size into the GlideUrl
 * that the wrapped loader fetches.
 */
package com.sydetec.imageloader.glide.size;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class ImageSizeUrlLoader extends BaseGlideUrlLoader<ImageSizeModel> {

    public ImageSizeUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(ImageSizeModel model, int width, int height, Options options) {
        return model.requestCustomSizeUrl(width, height, options);
    }

    @Override
    public boolean handles(ImageSizeModel model) {
        return model.enable();
    }

    public static final class Factory implements ModelLoaderFactory<ImageSizeModel, InputStream> {
        @Override
        public ModelLoader<ImageSizeModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The GlideUrl loader is looked up when the factory builds, so whichever one is
            // registered then does the actual fetch.
            return new ImageSizeUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * The factory holds no state, so there is nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
