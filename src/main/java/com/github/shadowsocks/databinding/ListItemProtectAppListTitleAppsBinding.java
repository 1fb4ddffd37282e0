/*
 * Binds a title row in the protected-apps list: one TextView whose text comes from a
 * ProtectAppWrapperViewModel's getTitle. setViewModel observes the view model as local field 0 and
 * sets dirty bit 1, and invalidateAll sets bit 2. executeBindings rewrites the title whenever
 * either bit is set. bind accepts only a root carrying the layout tag of this apps title layout.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.github.shadowsocks.protect.mvp.vm.ProtectAppWrapperViewModel;

public class ListItemProtectAppListTitleAppsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private ProtectAppWrapperViewModel mViewModel;
    public final TextView title;

    public ListItemProtectAppListTitleAppsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, slot 0, holding the view model.
        super(bindingComponent, root, 1);
        // Two slots found by tag: 0 is the root ConstraintLayout and 1 the title text.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces the title to be written on the next executeBindings even if no view
            // model has been set.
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
        // Only variable id 3, the view model, is accepted; any other id returns false.
        if (3 == variableId) {
            setViewModel((ProtectAppWrapperViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ProtectAppWrapperViewModel ViewModel) {
        // Registering slot 0 replaces observation of any previous view model, so notifications
        // from the new one reach onFieldChange; null stops observing.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public ProtectAppWrapperViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean onChangeViewModel;
        switch (localFieldId) {
            case 0:
                onChangeViewModel = onChangeViewModel((ProtectAppWrapperViewModel) object, fieldId);
                break;
            default:
                onChangeViewModel = false;
                break;
        }
        return onChangeViewModel;
    }

    private boolean onChangeViewModel(ProtectAppWrapperViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the view model dirty; other field ids return false.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        String viewModelTitle = null;
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a change arriving mid-rebind sets new
            // bits for another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ProtectAppWrapperViewModel viewModel = this.mViewModel;
        // The title is read only when bit 1 or 2 is set and a view model exists.
        if (!((dirtyFlags & 3) == 0 || viewModel == null)) {
            viewModelTitle = viewModel.getTitle();
        }
        // With a null view model the text is set to null, which clears the title.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
    }

    public static ListItemProtectAppListTitleAppsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag; any other tag, including null, throws.
        if ("layout/list_item_protect_app_list_title_apps_0".equals(view.getTag())) {
            return new ListItemProtectAppListTitleAppsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
