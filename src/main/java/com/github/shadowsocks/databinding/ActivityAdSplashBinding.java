/*
 * Holds typed references to the views of the ad splash layout: the root frame, the ad container,
 * the skip row and the JumpAdView. The constructor maps the inflated tree once, with slot 0 for
 * the root and slots 1 to 3 for the ids registered in the static block. It then marks the binding
 * dirty and asks for a rebind. The binding carries no variables, so a rebind only clears the dirty
 * flag.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.shadowsocks.widget.JumpAdView;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityAdSplashBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array returned by mapBindings; the array size 4 passed
     * there must exceed the highest slot, 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout adContainer;
    public final JumpAdView circle;
    private final FrameLayout mboundView0;
    /**
     * Starts at -1, all bits set, and the constructor's invalidateAll call resets it to 1; any
     * nonzero value counts as a pending rebind.
     */
    private long mDirtyFlags = -1L;
    public final LinearLayout skipLayout;

    static {
        sViewsWithIds.put(R.id.ad_container, 1);
        sViewsWithIds.put(R.id.skip_layout, 2);
        sViewsWithIds.put(R.id.circle, 3);
    }

    public ActivityAdSplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.adContainer = (FrameLayout) bindings[1];
        this.circle = (JumpAdView) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout marker tag that bind() checked, now that the root has been mapped.
        this.mboundView0.setTag(null);
        this.skipLayout = (LinearLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * A null or different tag fails the equals test and throws RuntimeException with the tag in
     * its message.
     */
    public static ActivityAdSplashBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_ad_splash_0".equals(view.getTag())) {
            return new ActivityAdSplashBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
