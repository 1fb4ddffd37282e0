/*
 * Builds the URL to fetch for one wrapped Image. QINIU images get a processing query that picks
 * PNG or WebP output, GIFs are left untouched, and every other type returns the plain URL. The
 * width, height and options passed in are not used.
 */
package com.sydetec.imageloader.glide.size;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.sydetec.imageloader.model.Image;

public class ImageSizeModelQiNiu implements ImageSizeModel {

    private Image mImage;
    public ImageSizeModelQiNiu(Image image){
        mImage = image;
    }
    @Override
    public boolean enable() {
        // Always true, so the loader accepts every instance, even one wrapping a null image.
        return true;
    }

    @Override
    public String requestCustomSizeUrl(int width, int height, Options options) {
        String sizeUrl = "";
        // With no image, the loader receives an empty string.
        if (mImage == null) {
            return sizeUrl;
        }

        // Image(String) sets type to null, and switching on a null enum throws
        // NullPointerException.
        switch (mImage.type) {
            /**
             * 七牛云存储图像处理接口中的 q 表示图像质量
             **/
            case QINIU:
                // A null or empty URL fails this test and falls to the branch below, where a null
                // URL becomes the text null.
                if (!TextUtils.isEmpty(mImage.url) && mImage.url.endsWith(".gif")) {
                    //gif not handled
                    sizeUrl = mImage.url;
                } else {
                    if (!mImage.isUseWebp) {
                        // For url a.jpg this gives a.jpg?imageView2/1/format/png; with WebP on,
                        // a.jpg?imageView2/1/q/75/format/webp.
                        sizeUrl = mImage.url + "?" + String.format("imageView2/%d/format/png", 1);
                    } else {
                        sizeUrl = mImage.url + "?" + String.format("imageView2/%d/q/75/format/webp", 1);
                    }
                }
                break;
            default:
                sizeUrl = mImage.url;
                break;
        }

        return sizeUrl;
    }
}
