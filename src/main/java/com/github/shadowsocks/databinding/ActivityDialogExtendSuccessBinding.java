/*
 * Exposes the views of the extend-success dialog: a top row with a title and hint, and a time row
 * with the remaining-time text, all under a root frame. The static block assigns five ids to slots
 * 1 to 5, and the constructor maps a six-slot array, casts each slot into its field and clears the
 * root's tag. It then requests a first rebind. No variables are bound, so rebinding only resets
 * the dirty flag.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityDialogExtendSuccessBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView hint;
    public final LinearLayout layoutTime;
    public final LinearLayout layoutTop;
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1L;
    public final TextView tvRemainTime;
    public final TextView tvTitle;

    static {
        // Slot numbers here must match the indexes read in the constructor: layout_top goes to 1
        // and tv_remain_time to 5.
        sViewsWithIds.put(R.id.layout_top, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.hint, 3);
        sViewsWithIds.put(R.id.layout_time, 4);
        sViewsWithIds.put(R.id.tv_remain_time, 5);
    }

    public ActivityDialogExtendSuccessBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots are the root at 0 plus the five registered ids.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.hint = (TextView) bindings[3];
        this.layoutTime = (LinearLayout) bindings[4];
        this.layoutTop = (LinearLayout) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRemainTime = (TextView) bindings[5];
        this.tvTitle = (TextView) bindings[2];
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

    /**
     * No observable fields are tracked, so a field change never triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flag under the lock; the views are never written to.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Rejects any view whose tag is not this layout's marker by throwing RuntimeException.
     */
    public static ActivityDialogExtendSuccessBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_dialog_extend_success_0".equals(view.getTag())) {
            return new ActivityDialogExtendSuccessBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
