/*
 * Base model loader for custom sources that keys each load by the source object itself and leaves
 * fetcher creation to subclasses.
 */
package com.sydetec.imageloader.glide.customsrc;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CustomSourceLoader<Source extends CustomSource<Data>, Data> implements ModelLoader<Source, Data> {

    @Nullable
    @Override
    public LoadData<Data> buildLoadData(Source source, int width, int height, Options options) {
        // ObjectKey compares through the source's equals and hashCode, so sources that share a
        // non-null id share cached results.
        return new LoadData<>(new ObjectKey(source), getFetcher(source, width, height, options));
    }

    @Override
    public boolean handles(Source source) {
        return source.handles();
    }

    protected abstract CustomFetcher<Data> getFetcher(Source source, int width, int height, Options options);
}
