/*
 * Binds the activity_bill layout's views to typed fields for direct access, with no binding
 * variables or expressions. A static table gives each id'd view a slot. The constructor has
 * mapBindings fill a 15-slot array from the root view and casts each slot into its field. The
 * dirty-flag methods only track whether a rebind is pending. bind() is the checked entry point: it
 * rejects a view whose tag does not name this layout and otherwise builds a binding over it.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.github.shadowsocks.widget.TextViewPlus;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

@SuppressWarnings("unchecked,deprecation")
public class ActivityBillBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
     static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is reserved for the root
        // layout held by mboundView0, so these ids fill slots 1 through 14.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 1);
        sViewsWithIds.put(R.id.btn_monthly, 2);
        sViewsWithIds.put(R.id.tv_monthly_start, 3);
        sViewsWithIds.put(R.id.tv_monthly_price, 4);
        sViewsWithIds.put(R.id.tv_monthly_end, 5);
        sViewsWithIds.put(R.id.btn_half_year, 6);
        sViewsWithIds.put(R.id.tv_half_year_start, 7);
        sViewsWithIds.put(R.id.tv_half_year_price, 8);
        sViewsWithIds.put(R.id.tv_half_year_end, 9);
        sViewsWithIds.put(R.id.btn_year, 10);
        sViewsWithIds.put(R.id.tv_year_start, 11);
        sViewsWithIds.put(R.id.tv_year_price, 12);
        sViewsWithIds.put(R.id.tv_year_end, 13);
        sViewsWithIds.put(R.id.btn_order, 14);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout btnHalfYear;
    @NonNull
    public final android.widget.RelativeLayout btnMonthly;
    @NonNull
    public final android.widget.ImageView btnOrder;
    @NonNull
    public final android.widget.RelativeLayout btnYear;

    /**
     * Starts with every bit set, so the binding counts as pending before its first
     * executeBindings; invalidateAll then narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout topLayout;
    @NonNull
    public final TextViewPlus tvHalfYearEnd;
    @NonNull
    public final TextViewPlus tvHalfYearPrice;
    @NonNull
    public final TextViewPlus tvHalfYearStart;
    @NonNull
    public final TextViewPlus tvMonthlyEnd;
    @NonNull
    public final TextViewPlus tvMonthlyPrice;
    @NonNull
    public final TextViewPlus tvMonthlyStart;
    @NonNull
    public final TextViewPlus tvYearEnd;
    @NonNull
    public final TextViewPlus tvYearPrice;
    @NonNull
    public final TextViewPlus tvYearStart;

    public ActivityBillBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 15 is the root slot plus the 14 id'd views above, so every index read below lies inside
        // the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnHalfYear = (android.widget.RelativeLayout) bindings[6];
        this.btnMonthly = (android.widget.RelativeLayout) bindings[2];
        this.btnOrder = (android.widget.ImageView) bindings[14];
        this.btnYear = (android.widget.RelativeLayout) bindings[10];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag, which bind() has already compared against the layout name.
        this.mboundView0.setTag(null);
        this.topLayout = (android.widget.LinearLayout) bindings[1];
        this.tvHalfYearEnd = (TextViewPlus) bindings[9];
        this.tvHalfYearPrice = (TextViewPlus) bindings[8];
        this.tvHalfYearStart = (TextViewPlus) bindings[7];
        this.tvMonthlyEnd = (TextViewPlus) bindings[5];
        this.tvMonthlyPrice = (TextViewPlus) bindings[4];
        this.tvMonthlyStart = (TextViewPlus) bindings[3];
        this.tvYearEnd = (TextViewPlus) bindings[13];
        this.tvYearPrice = (TextViewPlus) bindings[12];
        this.tvYearStart = (TextViewPlus) bindings[11];
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so the first pass runs once every field
        // is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; the read takes the same lock that invalidateAll and
            // executeBindings use when they write the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables, so nothing is stored; the call still reports true for
        // any id.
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
            // Takes and clears the flags in one locked step; with no expressions to apply,
            // clearing them is what makes hasPendingBindings return false afterward.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityBillBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The literal is the receiver of equals, so a view with a null tag also fails the check
        // and gets this RuntimeException rather than a NullPointerException.
        if (!"layout/activity_bill_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBillBinding(bindingComponent, view);
    }
}
