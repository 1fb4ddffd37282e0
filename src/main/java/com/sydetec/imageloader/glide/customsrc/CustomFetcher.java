/*
 * Adapts a custom source to Glide's fetch contract. loadData pulls the data from the source
 * synchronously and reports it through the callback. cleanup and cancel forward to the source and
 * swallow its exceptions, and getDataSource maps the source's type code to Glide's enum.
 * Subclasses supply only the data class.
 */
package com.sydetec.imageloader.glide.customsrc;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CustomFetcher<Data> implements DataFetcher<Data> {

    protected CustomSource<Data> source;

    public CustomFetcher(CustomSource<Data> source) {
        this.source = source;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Data> callback) {
        try {
            Data data = source.getSource();
            // A null result is turned into a failure, so Glide never receives null data.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                callback.onLoadFailed(new IllegalStateException(" CustomSource.getSource() return null"));
            }
        } catch (Exception e) {
            // Any exception thrown by the source, including runtime ones, is reported as a load
            // failure instead of escaping.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            source.cleanup();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public void cancel() {
        try {
            source.cancel();
        } catch (Exception e) {
            // Just ignore this error
        }
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        int type = source.getSourceType();
        // Unknown type codes fall through to LOCAL, which is also CustomSource's default type.
        DataSource dataSource = DataSource.LOCAL;
        switch (type) {
            case CustomSource.SOURCE_REMOTE:
                dataSource = DataSource.REMOTE;
                break;
            case CustomSource.SOURCE_LOCAL:
                dataSource = DataSource.LOCAL;
                break;
            default:
        }
        return dataSource;
    }
}
