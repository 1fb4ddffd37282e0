/*
 * Binds one app row in the protected-apps list: an app icon, a lock icon and a name, all read from
 * a ProtectAppWrapperViewModel, plus a click on the whole row that goes to a
 * ProtectAppWrapperActionHandler. setViewModel observes the view model as local field 0, so its
 * change notifications set dirty bit 1 through onFieldChange. setActionHandler sets bit 2 and
 * invalidateAll sets bit 4. executeBindings redraws the row content when bit 1 or 4 is set and
 * attaches the row click listener when bit 4 is set. The click reads both handler and view model
 * when it fires.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.shadowsocks.protect.model.ProtectAppWrapper;
import com.github.shadowsocks.protect.mvp.vm.ProtectAppWrapperActionHandler;
import com.github.shadowsocks.protect.mvp.vm.ProtectAppWrapperViewModel;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ListItemProtectAppListBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private ProtectAppWrapperActionHandler mActionHandler;
    /**
     * Listener with source id 1, attached to the row root; it calls back into
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback7;
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    public final ImageView icon;
    public final ImageView lockIcon;
    public final TextView name;
    private ProtectAppWrapperViewModel mViewModel;

    public ListItemProtectAppListBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, slot 0, used for the view model.
        super(bindingComponent, root, 1);
        // Four slots, all found by tag: 0 is the row root, 1 the app icon, 2 the lock icon and 3
        // the name.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.lockIcon = (ImageView) bindings[2];
        this.lockIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name = (TextView) bindings[3];
        this.name.setTag(null);
        setRootTag(root);
        this.mCallback7 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone is enough: the content mask 5 includes it, so a full invalidation
            // redraws the row and also attaches the click listener.
            this.mDirtyFlags = 4L;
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
        // Variable id 1 is the action handler and id 3 the view model; any other id returns false.
        if (1 == variableId) {
            setActionHandler((ProtectAppWrapperActionHandler) variable);
        } else if (3 == variableId) {
            setViewModel((ProtectAppWrapperViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionHandler(ProtectAppWrapperActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized (this) {
            // Bit 2 is not tested by executeBindings, so a new handler redraws nothing; the click
            // callback picks it up when it runs.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(ProtectAppWrapperViewModel ViewModel) {
        // Registering slot 0 before storing the field moves observation from any previous view
        // model to this one, so its notifications reach onFieldChange; passing null stops
        // observing.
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
            // Only field id 0 marks the view model dirty; notifications for other field ids are
            // ignored and return false.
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
        long dirtyFlags;
        String androidDatabindingAdaptersTextViewBindingsSetTextViewViewSetAppNameJavaLangString = null;
        Drawable androidDatabindingAdaptersImageViewSetImageDrawableLockIconAndroidDrawableIcProtectOffLockIconAndroidDrawableIcProtectOn = null;
        Drawable androidDatabindingAdaptersImageViewSetImageDrawableIconViewModelIcon = null;
        boolean viewModelProtectAble = false;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ProtectAppWrapperActionHandler actionHandler = this.mActionHandler;
        ProtectAppWrapperViewModel viewModel = this.mViewModel;
        // Mask 5 is bits 1 and 4: the view model changed, or everything was invalidated.
        if ((dirtyFlags & 5) != 0) {
            // With a null view model, name and icon stay null and protectAble stays false, so the
            // row shows no text, no app icon and the off lock.
            if (viewModel != null) {
                androidDatabindingAdaptersTextViewBindingsSetTextViewViewSetAppNameJavaLangString = viewModel.getAppName();
                androidDatabindingAdaptersImageViewSetImageDrawableIconViewModelIcon = viewModel.getIcon();
                viewModelProtectAble = viewModel.isProtectAble();
            }
            if ((dirtyFlags & 5) != 0) {
                if (viewModelProtectAble) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // Example: if isProtectAble returns true the lock shows ic_protect_on, and if false it
            // shows ic_protect_off. The drawable is loaded from the lock icon's resources on every
            // content rebind.
            if (viewModelProtectAble) {
                androidDatabindingAdaptersImageViewSetImageDrawableLockIconAndroidDrawableIcProtectOffLockIconAndroidDrawableIcProtectOn = getDrawableFromResource(this.lockIcon, R.drawable.ic_protect_on);
            } else {
                androidDatabindingAdaptersImageViewSetImageDrawableLockIconAndroidDrawableIcProtectOffLockIconAndroidDrawableIcProtectOn = getDrawableFromResource(this.lockIcon, R.drawable.ic_protect_off);
            }
        }
        // All three views are set together, so a change to any one view model value redraws the
        // whole row.
        if ((dirtyFlags & 5) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, androidDatabindingAdaptersImageViewSetImageDrawableIconViewModelIcon);
            ImageViewBindingAdapter.setImageDrawable(this.lockIcon, androidDatabindingAdaptersImageViewSetImageDrawableLockIconAndroidDrawableIcProtectOffLockIconAndroidDrawableIcProtectOn);
            TextViewBindingAdapter.setText(this.name, androidDatabindingAdaptersTextViewBindingsSetTextViewViewSetAppNameJavaLangString);
        }
        // Only a full invalidation attaches the click listener; view model or handler changes
        // leave the existing listener in place.
        if ((dirtyFlags & 4) != 0) {
            this.mboundView0.setOnClickListener(this.mCallback7);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ProtectAppWrapperActionHandler actionHandler = this.mActionHandler;
        ProtectAppWrapperViewModel viewModel = this.mViewModel;
        // Both the handler and the view model must be non-null, otherwise the click does nothing.
        boolean actionHandlerJavaLangObjectNull = actionHandler != null;
        if (actionHandlerJavaLangObjectNull) {
            boolean viewModelJavaLangObjectNull = viewModel != null;
            if (viewModelJavaLangObjectNull) {
                // The handler receives the wrapper object held by the view model, not the view
                // model itself.
                ProtectAppWrapper viewModelProtectAppWrapper = viewModel.getProtectAppWrapper();
                actionHandler.itemClicked(viewModelProtectAppWrapper);
            }
        }
    }

    public static ListItemProtectAppListBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this row's layout tag; any other tag, including null, throws.
        if ("layout/list_item_protect_app_list_0".equals(view.getTag())) {
            return new ListItemProtectAppListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
