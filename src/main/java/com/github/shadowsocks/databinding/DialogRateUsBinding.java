/*
 * Binds the rate-us dialog: a hint, a star hint, a BaseRatingBar and cancel and submit buttons
 * under a vertical root. The static block assigns the five ids to slots 1 to 5, and the
 * constructor maps a six-slot array and casts each slot into its field. It then requests a rebind.
 * Since no variables are declared, rebinding only resets the dirty flag and leaves the views
 * untouched.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.willy.ratingbar.BaseRatingBar;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class DialogRateUsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Built once when the class loads and shared by all instances; it is only read after the
     * static block fills it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnCancel;
    public final Button btnSubmit;
    public final TextView hint;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    public final BaseRatingBar ratingBar;
    public final TextView starHint;

    static {
        sViewsWithIds.put(R.id.hint, 1);
        sViewsWithIds.put(R.id.star_hint, 2);
        sViewsWithIds.put(R.id.rating_bar, 3);
        sViewsWithIds.put(R.id.btn_cancel, 4);
        sViewsWithIds.put(R.id.btn_submit, 5);
    }

    public DialogRateUsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five registered views at 1 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnCancel = (Button) bindings[4];
        this.btnSubmit = (Button) bindings[5];
        this.hint = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 3 is the rating bar; the cast throws ClassCastException if the view at rating_bar
        // is not a BaseRatingBar.
        this.ratingBar = (BaseRatingBar) bindings[3];
        this.starHint = (TextView) bindings[2];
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
     * Zeroes the dirty flag and binds nothing, since the dialog has no variables.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Builds the binding only for a view tagged with the rate-us marker; any other tag, null
     * included, throws RuntimeException.
     */
    public static DialogRateUsBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/dialog_rate_us_0".equals(view.getTag())) {
            return new DialogRateUsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
