/*
 * Binds the uninstall screen's root FrameLayout and two included layouts, one for the ad variant
 * and one for the no-ad variant, and forwards invalidation, pending checks and rebinding to both.
 * The class has no variables of its own. Its dirty flags only record that an include changed (bit
 * 1 for the ad layout, bit 2 for the no-ad layout) or that everything was invalidated (bit 4).
 * Instances come from bind, which checks the root's layout tag before constructing.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityUninstallBinding extends ViewDataBinding {
    /**
     * Three binding slots: slot 0 is the root, and slots 1 and 2 receive the two includes
     * registered in the static block.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds;

    public final IncludeInstallUninstallBinding adsLayout;
    public final IncludeInstallUninstallNoAdsBinding noAdsLayout;
    /**
     * Starts with every bit set so a rebind is pending from the start; the constructor's
     * invalidateAll call then narrows it to bit 4.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public ActivityUninstallBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of local fields the base class can observe, matching ids 0 and 1 in
        // onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adsLayout = (IncludeInstallUninstallBinding) bindings[1];
        // Registering each include as contained routes its rebind requests through this binding.
        setContainedBinding(this.adsLayout);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noAdsLayout = (IncludeInstallUninstallNoAdsBinding) bindings[2];
        setContainedBinding(this.noAdsLayout);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced; the includes are invalidated
            // separately below.
            this.mDirtyFlags = 4L;
        }
        this.adsLayout.invalidateAll();
        this.noAdsLayout.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work if this binding has dirty bits or either include has pending
            // work of its own.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.adsLayout.hasPendingBindings() || this.noAdsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean onChangeAdsLayout;
        // localFieldId 0 is the ad include and 1 the no-ad include; any other id reports no
        // change.
        switch (localFieldId) {
            case 0:
                onChangeAdsLayout = onChangeAdsLayout((IncludeInstallUninstallBinding) object, fieldId);
                break;
            case 1:
                onChangeAdsLayout = onChangeNoAdsLayout((IncludeInstallUninstallNoAdsBinding) object, fieldId);
                break;
            default:
                onChangeAdsLayout = false;
                break;
        }
        return onChangeAdsLayout;
    }

    private boolean onChangeAdsLayout(IncludeInstallUninstallBinding AdsLayout, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the include as changed; other field ids return false and leave
            // the flags alone.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeNoAdsLayout(IncludeInstallUninstallNoAdsBinding NoAdsLayout, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // Flags are read and cleared under the lock, so a change that arrives during the
            // rebind sets fresh bits for another pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // The root itself binds no values, so a rebind only pushes pending work into the two
        // includes.
        executeBindingsOn(this.adsLayout);
        executeBindingsOn(this.noAdsLayout);
    }

    public static ActivityUninstallBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag; any other tag, including null, throws.
        if ("layout/activity_uninstall_0".equals(view.getTag())) {
            return new ActivityUninstallBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Both includes live inside slot 0 (the root): the ad layout fills slot 1 and the no-ad
        // layout fills slot 2.
        sIncludes.setIncludes(0, new String[]{"include_install_uninstall", "include_install_uninstall_no_ads"}, new int[]{1, 2}, new int[]{R.layout.include_install_uninstall, R.layout.include_install_uninstall_no_ads});
        sViewsWithIds = null;
    }
}
