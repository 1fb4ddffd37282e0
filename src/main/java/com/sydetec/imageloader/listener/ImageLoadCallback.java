/*
 * Callback contract: the caller names the wanted type, then receives either the loaded resource or
 * the error drawable.
 */
package com.sydetec.imageloader.listener;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback<T> {

    Class<? extends T> getType();

    void onImageLoaded(T resource);

    void onLoadedFailed(Drawable errorDrawable);
}
