/*
 * Gives typed access to the views of the stub_activity_protect_float_no_ad layout: a WaveView, an
 * ImageButton and four TextViews (tv_connect_hint, tv_setting, tv_used_time_big,
 * tv_used_time_small), all under a ConstraintLayout root. The constructor maps the tree into a
 * seven-slot array, casts each slot into its field, records the binding on the root and schedules
 * a rebind. Since nothing is bound to data, executeBindings only clears the dirty flag. bind wraps
 * an existing view only when its tag names this layout.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.shadowsocks.widget.WaveView;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class StubActivityProtectFloatNoAdBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices run from wave_view at 1 to tv_setting at 6; the field casts below read those same
     * indices, so slot 4, for example, is tv_used_time_big.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton btnVpnSwitch;
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;
    public final TextView tvConnectHint;
    public final TextView tvSetting;
    public final TextView tvUsedTimeBig;
    public final TextView tvUsedTimeSmall;
    public final WaveView waveView;

    static {
        sViewsWithIds.put(R.id.wave_view, 1);
        sViewsWithIds.put(R.id.btn_vpn_switch, 2);
        sViewsWithIds.put(R.id.tv_connect_hint, 3);
        sViewsWithIds.put(R.id.tv_used_time_big, 4);
        sViewsWithIds.put(R.id.tv_used_time_small, 5);
        sViewsWithIds.put(R.id.tv_setting, 6);
    }

    public StubActivityProtectFloatNoAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 7 is the root plus six id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnVpnSwitch = (ImageButton) bindings[2];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvConnectHint = (TextView) bindings[3];
        this.tvSetting = (TextView) bindings[6];
        this.tvUsedTimeBig = (TextView) bindings[4];
        this.tvUsedTimeSmall = (TextView) bindings[5];
        // Slot 1 must hold the app's WaveView; a view of another class there makes the cast throw
        // ClassCastException.
        this.waveView = (WaveView) bindings[1];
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

    /**
     * Resets the dirty state; the views are reached only through the public fields.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static StubActivityProtectFloatNoAdBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/stub_activity_protect_float_no_ad_0".equals(view.getTag())) {
            return new StubActivityProtectFloatNoAdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
