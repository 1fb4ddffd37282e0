/*
 * Describes an image to load: a URL, a storage type that selects URL rewriting, a resource id and
 * a WebP flag. Only url and type are written to a parcel, with type encoded as 1 for QINIU and 0
 * for anything else.
 */
package com.sydetec.imageloader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable, NoProguard {

    public final static Parcelable.Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String url;
    public ImageType type = ImageType.DEFAULT;
    public int resId;
    public boolean isUseWebp = true;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
        // Unlike the field's DEFAULT start value, type is left null here.
        this.type = null;
    }

    public Image(String url, ImageType type) {
        this.url = url;
        this.type = type;
    }

    protected Image(Parcel in) {
        readFromParcel(in);
    }

    private int getIntType(ImageType imageType) {
        return imageType == ImageType.QINIU ? 1 : 0;
    }

    private ImageType parseIntType(int type) {
        switch (type) {
            case 1:
                return ImageType.QINIU;
        }
        // Any code other than 1 decodes as DEFAULT. Since null encodes as 0, a null type comes
        // back as DEFAULT.
        return ImageType.DEFAULT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // resId and isUseWebp are not written, so a parcelled copy keeps their field defaults: 0
        // and true.
        dest.writeString(url);
        dest.writeInt(getIntType(type));
    }

    /**
     * Reads must match the write order: the string first, then the int.
     */
    public void readFromParcel(Parcel in) {

        url = in.readString();
        type = parseIntType(in.readInt());
    }
}
