/*
 * Binds the protect-float layout, which holds a title, a close frame and two lazily inflated
 * stubs, one with an ad and one without. The stubs are wrapped in ViewStubProxy objects linked
 * back to this binding. When either stub is inflated, its layout's binding becomes reachable
 * through the proxy. Each rebind clears this binding's dirty flag and then runs pending bindings
 * on whichever stub bindings exist. Nothing is bound on the root layout itself.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityProtectFloatBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout flClose;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    public final ViewStubProxy stubProtectFloatNoAd;
    public final ViewStubProxy stubProtectFloatWithAd;
    public final TextView tvTitle;

    static {
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.fl_close, 2);
        // The two stubs take slots 3 and 4, which the constructor wraps in proxies instead of
        // casting into plain fields.
        sViewsWithIds.put(R.id.stub_protect_float_with_ad, 3);
        sViewsWithIds.put(R.id.stub_protect_float_no_ad, 4);
    }

    public ActivityProtectFloatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: root at 0, the title at 1, the close frame at 2, then the with-ad stub at 3
        // and the no-ad stub at 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.flClose = (FrameLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The proxy stands in for the ViewStub until it is inflated; setContainingBinding ties the
        // inflated layout's binding to this one.
        this.stubProtectFloatNoAd = new ViewStubProxy((ViewStub) bindings[4]);
        this.stubProtectFloatNoAd.setContainingBinding(this);
        this.stubProtectFloatWithAd = new ViewStubProxy((ViewStub) bindings[3]);
        this.stubProtectFloatWithAd.setContainingBinding(this);
        this.tvTitle = (TextView) bindings[1];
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
     * Clears the local flag first, then forwards to any child bindings.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // getBinding stays null until the stub is inflated, so an uninflated stub is skipped
        // instead of passed to executeBindingsOn.
        if (this.stubProtectFloatWithAd.getBinding() != null) {
            executeBindingsOn(this.stubProtectFloatWithAd.getBinding());
        }
        if (this.stubProtectFloatNoAd.getBinding() != null) {
            executeBindingsOn(this.stubProtectFloatNoAd.getBinding());
        }
    }

    /**
     * Refuses any view whose tag is not the protect-float marker by throwing RuntimeException.
     */
    public static ActivityProtectFloatBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_protect_float_0".equals(view.getTag())) {
            return new ActivityProtectFloatBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
