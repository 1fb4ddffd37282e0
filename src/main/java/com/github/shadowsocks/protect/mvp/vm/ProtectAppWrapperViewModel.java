/*
 * Exposes a ProtectAppWrapper's title and app fields to data-binding layouts. Replacing the
 * wrapper calls notifyChange, so every bound property is read again.
 */
package com.github.shadowsocks.protect.mvp.vm;

import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;

import com.github.shadowsocks.protect.model.ProtectAppWrapper;

public class ProtectAppWrapperViewModel extends BaseObservable {
    private ProtectAppWrapper mProtectAppWrapper;

    public ProtectAppWrapperViewModel(ProtectAppWrapper protectAppWrapper) {
        mProtectAppWrapper = protectAppWrapper;
    }
    public ProtectAppWrapper getProtectAppWrapper() {
        return mProtectAppWrapper;
    }

    public void setProtectAppWrapper(ProtectAppWrapper protectAppWrapper) {
        mProtectAppWrapper = protectAppWrapper;
        notifyChange();
    }
    public String getTitle() {
        return mProtectAppWrapper.getTitle();
    }
    /**
     * The app getters dereference the wrapped ProtectApp, which is null for a title row, so a
     * title row's layout may bind only getTitle.
     */
    public String getAppName() {
        return mProtectAppWrapper.getProtectApp().appName;
    }
    public Drawable getIcon() {
        return mProtectAppWrapper.getProtectApp().icon;
    }
    public boolean isProtectAble() {
        return mProtectAppWrapper.getProtectApp().protectAble;
    }
}
