/*
 * Gives typed access to the home screen's drawer layout, its content frame and its navigation
 * view. Here the DrawerLayout is itself the root, so it fills slot 0 and is exposed as a public
 * field rather than kept private. The constructor maps three slots, clears the root's tag and
 * requests a rebind. Without bound variables, a rebind only resets the dirty flag.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ActivityHomeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout contentFrame;
    public final DrawerLayout drawerLayout;
    private long mDirtyFlags = -1L;
    public final NavigationView navigationView;

    static {
        sViewsWithIds.put(R.id.content_frame, 1);
        sViewsWithIds.put(R.id.navigation_view, 2);
    }

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.contentFrame = (FrameLayout) bindings[1];
        // Slot 0 is the root passed to mapBindings, so the drawer layout and the root view are the
        // same object.
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clears the layout marker tag from the drawer after mapping.
        this.drawerLayout.setTag(null);
        this.navigationView = (NavigationView) bindings[2];
        // Records this binding on the root view so it can be looked up from that view later.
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

    /**
     * Builds the binding only when the view carries the home layout's marker tag; any other tag
     * throws RuntimeException.
     */
    public static ActivityHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_home_0".equals(view.getTag())) {
            return new ActivityHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
