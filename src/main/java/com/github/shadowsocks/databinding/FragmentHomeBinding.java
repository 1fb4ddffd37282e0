/*
 * Binds the home fragment layout: it exposes its views and two ViewStub proxies, holds a presenter
 * as its action handler, and sends clicks on the navigation icon to that presenter's
 * onClickDrawerOpen. Bit 1 of the dirty flags records a new action handler and bit 2 a full
 * invalidation. executeBindings attaches the click listener on a full rebind, then runs the
 * bindings of whichever stubs have been inflated. bind checks the root's layout tag before
 * constructing.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.databinding.generated.callback.OnClickListener;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.shadowsocks.home.HomeContract;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class FragmentHomeBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 2 to 7. Slots 0 and 1 (the root container and the nav icon)
     * are found by tag instead, which is why only those two have their tags cleared in the
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private HomeContract.Presenter mActionHandler;
    /**
     * Listener with source id 1, attached to the nav icon; its clicks land in
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback6;
    public final FrameLayout flNoAd;
    public final FrameLayout flWithAd;
    public final ImageView ivAppName;
    public final ImageView ivHomeNav;
    public final ConstraintLayout layoutParentContainer;
    public final LinearLayout llPrivateWifi;
    private long mDirtyFlags = -1L;
    public final ViewStubProxy stubFragmentHomeNoAd;
    public final ViewStubProxy stubFragmentHomeWithAd;

    static {
        sViewsWithIds.put(R.id.ll_private_wifi, 2);
        sViewsWithIds.put(R.id.iv_app_name, 3);
        sViewsWithIds.put(R.id.fl_with_ad, 4);
        sViewsWithIds.put(R.id.stub_fragment_home_with_ad, 5);
        sViewsWithIds.put(R.id.fl_no_ad, 6);
        sViewsWithIds.put(R.id.stub_fragment_home_no_ad, 7);
    }

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, so there are no field notifications and onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.flNoAd = (FrameLayout) bindings[6];
        this.flWithAd = (FrameLayout) bindings[4];
        this.ivAppName = (ImageView) bindings[3];
        this.ivHomeNav = (ImageView) bindings[1];
        this.ivHomeNav.setTag(null);
        this.layoutParentContainer = (ConstraintLayout) bindings[0];
        this.layoutParentContainer.setTag(null);
        this.llPrivateWifi = (LinearLayout) bindings[2];
        // Each stub is wrapped and nested under this binding, so that once inflated its layout's
        // binding is reachable through getBinding.
        this.stubFragmentHomeNoAd = new ViewStubProxy((ViewStub) bindings[7]);
        this.stubFragmentHomeNoAd.setContainingBinding(this);
        this.stubFragmentHomeWithAd = new ViewStubProxy((ViewStub) bindings[5]);
        this.stubFragmentHomeWithAd.setContainingBinding(this);
        setRootTag(root);
        this.mCallback6 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means rebind everything, which includes attaching the nav icon click listener.
            this.mDirtyFlags = 2L;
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
        boolean variableSet = true;
        // Variable id 1 is the action handler; any other id is rejected with false.
        if (1 == variableId) {
            setActionHandler((HomeContract.Presenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionHandler(HomeContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized (this) {
            // Marks only bit 1. The click callback reads mActionHandler at click time, so a new
            // handler takes effect without reattaching the listener.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public HomeContract.Presenter getActionHandler() {
        return this.mActionHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        HomeContract.Presenter actionHandler = this.mActionHandler;
        // The listener is attached only after a full invalidation (bit 2), not when just the
        // handler changes (bit 1).
        if ((dirtyFlags & 2L) != 0) {
            this.ivHomeNav.setOnClickListener(this.mCallback6);
        }
        // A stub that has not been inflated yet has no binding and is skipped.
        if (this.stubFragmentHomeNoAd.getBinding() != null) {
            executeBindingsOn(this.stubFragmentHomeNoAd.getBinding());
        }
        if (this.stubFragmentHomeWithAd.getBinding() != null) {
            executeBindingsOn(this.stubFragmentHomeWithAd.getBinding());
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        HomeContract.Presenter actionHandler = this.mActionHandler;
        // With no handler set, the click is ignored.
        boolean actionHandlerJavaLangObjectNull = actionHandler != null;
        if (actionHandlerJavaLangObjectNull) {
            actionHandler.onClickDrawerOpen();
        }
    }

    public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag; any other tag, including null, throws.
        if ("layout/fragment_home_0".equals(view.getTag())) {
            return new FragmentHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
