/*
 * Gives typed access to the auto-connect dialog's two text buttons, exit and extend, under a root
 * frame. mapBindings fills a three-slot array that the constructor casts into the fields.
 * invalidateAll then sets the dirty flag to 1 and schedules a rebind. With no variables to apply,
 * executeBindings just sets the flag back to 0.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityDialogAutoConnectBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView btnExit;
    public final TextView btnExtend;
    private final FrameLayout mboundView0;
    /**
     * Dirty bits guarded by synchronized(this), since invalidateAll, hasPendingBindings and
     * executeBindings may be called from different threads.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.btn_exit, 1);
        sViewsWithIds.put(R.id.btn_extend, 2);
    }

    public ActivityDialogAutoConnectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array length 3 covers the root at index 0 plus btn_exit at 1 and btn_extend at 2 from
        // the static table.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnExit = (TextView) bindings[1];
        this.btnExtend = (TextView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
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
     * Ignores both arguments and reports the variable as accepted.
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
     * Builds the binding only for a view tagged with the auto-connect layout marker; any other
     * tag, null included, throws RuntimeException.
     */
    public static ActivityDialogAutoConnectBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_dialog_auto_connect_0".equals(view.getTag())) {
            return new ActivityDialogAutoConnectBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
