/*
 * Binds the activity_install layout, whose root FrameLayout includes two child layouts, one for
 * the ads case and one for the no-ads case, each with its own binding object. The parent observes
 * both child bindings as local fields 0 and 1. In its own mDirtyFlags, 0x1 and 0x2 record changes
 * reported by each child, and 0x4 records a full invalidate. invalidateAll, hasPendingBindings and
 * executeBindings each forward the call to both children, so refreshing the parent refreshes the
 * included layouts too.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

@SuppressWarnings("unchecked,deprecation")
public class ActivityInstallBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
     static {
        // Size 3 matches the bindings array. Both includes hang off the root at index 0 and go to
        // slots 1 and 2, with names and layout resources given in that same order.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0,  new String[] {"include_install_uninstall", "include_install_uninstall_no_ads"},
            new int[] {1, 2},
            new int[] {R.layout.include_install_uninstall, R.layout.include_install_uninstall_no_ads});
        // No view in this layout is looked up by id; the two includes are the only entries besides
        // the root.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final com.github.shadowsocks.databinding.IncludeInstallUninstallBinding adsLayout;
    @NonNull
    public final com.github.shadowsocks.databinding.IncludeInstallUninstallNoAdsBinding noAdsLayout;

    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityInstallBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observed local fields, which are the two included bindings dispatched
        // in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adsLayout = (com.github.shadowsocks.databinding.IncludeInstallUninstallBinding) bindings[1];
        setContainedBinding(this.adsLayout);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noAdsLayout = (com.github.shadowsocks.databinding.IncludeInstallUninstallNoAdsBinding) bindings[2];
        setContainedBinding(this.noAdsLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit, kept apart from the child-change bits 0x1 and
                // 0x2.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated as well, so the next executeBindings finds work pending in
        // them.
        adsLayout.invalidateAll();
        noAdsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent is pending if its own flags or either child's are; for example, a clean
        // parent with a dirty noAdsLayout still returns true.
        if (adsLayout.hasPendingBindings()) {
            return true;
        }
        if (noAdsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is adsLayout and 1 is noAdsLayout; any other id returns false, so the
        // change is not handled.
        switch (localFieldId) {
            case 0 :
                return onChangeAdsLayout((com.github.shadowsocks.databinding.IncludeInstallUninstallBinding) object, fieldId);
            case 1 :
                return onChangeNoAdsLayout((com.github.shadowsocks.databinding.IncludeInstallUninstallNoAdsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdsLayout(com.github.shadowsocks.databinding.IncludeInstallUninstallBinding AdsLayout, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true; any other field id is reported as not
        // handled.
        switch (fieldId) {
            // any property of the included binding changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNoAdsLayout(com.github.shadowsocks.databinding.IncludeInstallUninstallNoAdsBinding NoAdsLayout, int fieldId) {
        // Same rule as for the ads child, but the bit recorded is 0x2.
        switch (fieldId) {
            // any property of the included binding changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The parent binds none of its own views, so after the flags are cleared the only work
        // left is running any pending bindings in the two children.
        executeBindingsOn(adsLayout);
        executeBindingsOn(noAdsLayout);
    }
    @NonNull
    public static ActivityInstallBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_install_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityInstallBinding(bindingComponent, view);
    }
}
