/*
 * Gives typed access to the eleven id'd views of the activity_dialog_extend_has_time layout, among
 * them a LoadingBtnExtend widget, without binding any data to them. Static data pairs each id with
 * a slot. The constructor has mapBindings fill a 12-slot array from the root and casts each slot
 * into its field. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under a
 * lock on the binding object. Callers get an instance through bind(), which first checks that the
 * view's tag names this layout.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.github.shadowsocks.widget.LoadingBtnExtend;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

@SuppressWarnings("unchecked,deprecation")
public class ActivityDialogExtendHasTimeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
     static {
        sIncludes = null;
        // Slots run 1 to 11 in the order listed, and slot 0 holds the root RelativeLayout;
        // changing a number here means changing the matching bindings[] index in the constructor
        // too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.layout_bottom, 2);
        sViewsWithIds.put(R.id.ic_launcher, 3);
        sViewsWithIds.put(R.id.hint, 4);
        sViewsWithIds.put(R.id.layout_time, 5);
        sViewsWithIds.put(R.id.tv_remain_time_tip, 6);
        sViewsWithIds.put(R.id.tv_remain_time, 7);
        sViewsWithIds.put(R.id.layout_btn_extend, 8);
        sViewsWithIds.put(R.id.btn_extend, 9);
        sViewsWithIds.put(R.id.layout_extend_anim, 10);
        sViewsWithIds.put(R.id.btn_not_remind, 11);
    }
    // views
    @NonNull
    public final android.widget.ImageView btnClose;
    @NonNull
    public final android.widget.Button btnExtend;
    @NonNull
    public final android.widget.TextView btnNotRemind;
    @NonNull
    public final android.widget.TextView hint;
    @NonNull
    public final android.widget.ImageView icLauncher;
    @NonNull
    public final android.widget.RelativeLayout layoutBottom;
    @NonNull
    public final android.widget.FrameLayout layoutBtnExtend;
    @NonNull
    public final LoadingBtnExtend layoutExtendAnim;
    @NonNull
    public final android.widget.LinearLayout layoutTime;

    /**
     * All bits are set at start, so hasPendingBindings is true from construction until
     * executeBindings clears the field.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvRemainTime;
    @NonNull
    public final android.widget.TextView tvRemainTimeTip;

    public ActivityDialogExtendHasTimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 12 is the root slot plus the 11 ids. Each cast below relies on the view in that slot
        // having that class; for example, slot 10 must hold a LoadingBtnExtend or the constructor
        // throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.btnClose = (android.widget.ImageView) bindings[1];
        this.btnExtend = (android.widget.Button) bindings[9];
        this.btnNotRemind = (android.widget.TextView) bindings[11];
        this.hint = (android.widget.TextView) bindings[4];
        this.icLauncher = (android.widget.ImageView) bindings[3];
        this.layoutBottom = (android.widget.RelativeLayout) bindings[2];
        this.layoutBtnExtend = (android.widget.FrameLayout) bindings[8];
        this.layoutExtendAnim = (LoadingBtnExtend) bindings[10];
        this.layoutTime = (android.widget.LinearLayout) bindings[5];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Drops the root's plain tag once bind() has matched it against the layout name.
        this.mboundView0.setTag(null);
        this.tvRemainTime = (android.widget.TextView) bindings[7];
        this.tvRemainTimeTip = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, since the layout has no variables or included bindings
                // that would need bits of their own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist here, so the value is discarded and true is returned for every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the flags atomically; no view carries an expression, so nothing
            // else has to happen in the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityDialogExtendHasTimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any view not inflated from this layout, including one with a null tag, and
        // the message reports the tag that was found.
        if (!"layout/activity_dialog_extend_has_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDialogExtendHasTimeBinding(bindingComponent, view);
    }
}
