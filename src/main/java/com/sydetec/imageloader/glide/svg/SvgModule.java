/*
 * Registers two Glide components: a decoder that reads an InputStream into an SVG, and a
 * transcoder that turns that SVG into a PictureDrawable. A request for a PictureDrawable from
 * stream data passes through both, in that order.
 */
package com.sydetec.imageloader.glide.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * A library glide module that decodes SVG streams and draws them as PictureDrawables.
 */
public class SvgModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
