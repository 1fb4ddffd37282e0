/*
 * Gives code typed access to the title, message, skip and upgrade text views of the dialog_upgrade
 * layout without repeated lookups. Construction maps the view tree once into a five-slot array,
 * assigns the fields and schedules a rebind. Since nothing is bound to data, the rebind only
 * resets the dirty flag. Use bind to wrap an already inflated view whose tag matches.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class DialogUpgradeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps title to 1, message to 2, button_skip to 3 and button_upgrade to 4; the field
     * assignments below read the same indices, so changing one side alone puts the wrong view in a
     * field or fails the cast.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView buttonSkip;
    public final TextView buttonUpgrade;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    public final TextView message;
    public final TextView title;

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.message, 2);
        sViewsWithIds.put(R.id.button_skip, 3);
        sViewsWithIds.put(R.id.button_upgrade, 4);
    }

    public DialogUpgradeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonSkip = (TextView) bindings[3];
        this.buttonUpgrade = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag from the root once mapping has read it; setRootTag then records
        // this binding on the root view.
        this.mboundView0.setTag(null);
        this.message = (TextView) bindings[2];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, which holds from construction until the scheduled
     * executeBindings runs.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Ignores the value for every id and still returns true; no field stores it.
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

    public static DialogUpgradeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/dialog_upgrade_0".equals(view.getTag())) {
            return new DialogUpgradeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
