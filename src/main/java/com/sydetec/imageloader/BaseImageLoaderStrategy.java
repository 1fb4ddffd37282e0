/*
 * Contract for an image-loading backend: load from options alone, or together with a view.
 */
package com.sydetec.imageloader;

import android.support.annotation.NonNull;
import android.view.View;

public interface BaseImageLoaderStrategy {

    void loadImage(@NonNull ImageOptions pOptions);

    void loadImage(@NonNull View pView, @NonNull ImageOptions pOptions);

}
