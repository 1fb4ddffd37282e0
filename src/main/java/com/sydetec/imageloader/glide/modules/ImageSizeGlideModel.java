/*
 * Registers the loader that turns an image size model into an input stream, so that Glide can load
 * that model type.
 */
package com.sydetec.imageloader.glide.modules;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.sydetec.imageloader.glide.size.ImageSizeModel;
import com.sydetec.imageloader.glide.size.ImageSizeUrlLoader;

import java.io.InputStream;

/**
 * A library glide module, which is integrated into the APP glide module.
 */
public class ImageSizeGlideModel extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Appending places this loader after any loaders already registered for the same model and
        // data types.
        registry.append(ImageSizeModel.class, InputStream.class, new ImageSizeUrlLoader.Factory());
    }
}
