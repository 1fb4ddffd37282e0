/*
 * Binds the exit-ad screen: a vertical root layout holding an AdViewStub and an exit text button.
 * The constructor fills a three-slot array from the view tree and casts the slots into fields. It
 * then clears the root tag and triggers a rebind. The rebind has no variables to apply and only
 * zeroes the dirty flag.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.shadowsocks.ad.AdViewStub;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityExitAdBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 1 in the mapped array, registered for ad_view in the static block.
     */
    public final AdViewStub adView;
    public final TextView btnExit;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.ad_view, 1);
        sViewsWithIds.put(R.id.btn_exit, 2);
    }

    public ActivityExitAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Index 0 is always the root; the static table places ad_view at 1 and btn_exit at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adView = (AdViewStub) bindings[1];
        this.btnExit = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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

    /**
     * Any variable id is accepted and dropped.
     */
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
     * Only a view whose tag equals the exit-ad marker is bound; anything else throws
     * RuntimeException naming the tag.
     */
    public static ActivityExitAdBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_exit_ad_0".equals(view.getTag())) {
            return new ActivityExitAdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
