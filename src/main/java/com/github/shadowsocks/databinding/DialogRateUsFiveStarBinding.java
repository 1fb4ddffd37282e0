/*
 * Holds direct references to the cancel and submit text views of the dialog_rate_us_five_star
 * layout, found once when the binding is built. The constructor walks the root view with
 * mapBindings, casts the array slots into fields, then marks everything dirty. executeBindings
 * only clears the dirty flag, as no expressions are bound. bind accepts a view only if its tag
 * names this layout.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class DialogRateUsFiveStarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: btn_cancel to 1 and btn_submit to 2, while
     * slot 0 is always the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView btnCancel;
    public final TextView btnSubmit;
    private final LinearLayout mboundView0;
    /**
     * Starts as -1 (all bits set) so the binding reports pending work until the first
     * executeBindings; invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.btn_cancel, 1);
        sViewsWithIds.put(R.id.btn_submit, 2);
    }

    public DialogRateUsFiveStarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the root plus two id-mapped views; every index in sViewsWithIds must stay
        // below it.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnCancel = (TextView) bindings[1];
        this.btnSubmit = (TextView) bindings[2];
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

    public static DialogRateUsFiveStarBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with any other tag, including a null tag, falls through to the exception.
        if ("layout/dialog_rate_us_five_star_0".equals(view.getTag())) {
            return new DialogRateUsFiveStarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
