/*
 * Exposes the close button, content text and FloatAdView of the include_install_uninstall layout,
 * whose root is a LinearLayout. Construction walks the tree once into a four-slot array, records
 * the binding on the root and schedules a rebind. The rebind only clears the dirty flag, as no
 * data is bound. Slot 3 is cast to the app's FloatAdView, so the view with id ad_card must be of
 * that class or construction throws.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.shadowsocks.ad.view.FloatAdView;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class IncludeInstallUninstallBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps btn_close to 1, content to 2 and ad_card to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FloatAdView adCard;
    public final ImageView btnClose;
    public final TextView content;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.ad_card, 3);
    }

    public IncludeInstallUninstallBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus three id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.adCard = (FloatAdView) bindings[3];
        this.btnClose = (ImageView) bindings[1];
        this.content = (TextView) bindings[2];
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
     * Returns true for any id without storing the value.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * No observable fields are registered, since 0 is passed to super as the field count, so this
     * never requests a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static IncludeInstallUninstallBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/include_install_uninstall_0".equals(view.getTag())) {
            return new IncludeInstallUninstallBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
