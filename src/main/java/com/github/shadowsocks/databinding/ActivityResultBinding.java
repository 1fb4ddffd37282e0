/*
 * Binds the activity_result screen: it exposes the id'd views and two included layouts, one for
 * the connected state and one for the disconnected state. It also applies two variables, a boolean
 * isVisibleConnect and a ResultPresenter action handler. Setters and child-change callbacks set
 * bits in mDirtyFlags and request a rebind. executeBindings then reads the flags and variables,
 * sets the visibility of the included roots and the ads area, attaches the back-button listener
 * and runs the children's bindings. A back click goes through mCallback5 to
 * _internalCallbackOnClick, which calls onBackClicked when a handler is set.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.github.shadowsocks.billing.config.BillingConfig;
import com.github.shadowsocks.result.ResultPresenter;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

@SuppressWarnings("unchecked,deprecation")
public class ActivityResultBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
     static {
        // 12 slots in all; both includes sit under the RelativeLayout at index 1 and take slots 4
        // and 5.
        sIncludes = new IncludedLayouts(12);
        sIncludes.setIncludes(1,  new String[] {"include_result_connect_json", "include_result_disconnect_json"},
            new int[] {4, 5},
            new int[] {R.layout.include_result_connect_json, R.layout.include_result_disconnect_json});
        // Id'd views take slots 6 to 11. Slots 2 and 3 are not listed here; they hold the ads
        // ConstraintLayout and the back button, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 6);
        sViewsWithIds.put(R.id.scroll_view, 7);
        sViewsWithIds.put(R.id.card_content_layout, 8);
        sViewsWithIds.put(R.id.ad_view, 9);
        sViewsWithIds.put(R.id.bg_title, 10);
        sViewsWithIds.put(R.id.iv_app_name, 11);
    }
    // views
    @NonNull
    public final com.github.shadowsocks.ad.AdViewStub adView;
    @NonNull
    public final android.support.constraint.ConstraintLayout adsContentLayout;
    @NonNull
    public final android.widget.ImageView background;
    @NonNull
    public final android.view.View bgTitle;
    @NonNull
    public final android.widget.ImageView btnBack;
    @NonNull
    public final android.widget.LinearLayout cardContentLayout;
    @NonNull
    public final android.widget.ImageView ivAppName;
    @NonNull
    public final com.github.shadowsocks.databinding.IncludeResultConnectJsonBinding layoutConnectJson;
    @NonNull
    public final com.github.shadowsocks.databinding.IncludeResultDisconnectJsonBinding layoutDisconnectJson;
    @NonNull
    public final com.github.shadowsocks.widget.ObservableScrollView scrollView;
    // variables
    private boolean mIsVisibleConnect;
    /**
     * Stored only in this field and read when a click arrives, so replacing it changes what the
     * next back click calls.
     */
    private ResultPresenter mActionHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback5;

    /**
     * Bit meanings: 0x1 the disconnect include changed, 0x2 the connect include changed, 0x4
     * isVisibleConnect was set, 0x8 the action handler was set, 0x10 full invalidate. The starting
     * value -1 sets them all.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 observed local fields, the two included bindings.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.adView = (com.github.shadowsocks.ad.AdViewStub) bindings[9];
        this.adsContentLayout = (android.support.constraint.ConstraintLayout) bindings[2];
        this.adsContentLayout.setTag(null);
        this.background = (android.widget.ImageView) bindings[6];
        this.bgTitle = (android.view.View) bindings[10];
        this.btnBack = (android.widget.ImageView) bindings[3];
        this.btnBack.setTag(null);
        this.cardContentLayout = (android.widget.LinearLayout) bindings[8];
        this.ivAppName = (android.widget.ImageView) bindings[11];
        this.layoutConnectJson = (com.github.shadowsocks.databinding.IncludeResultConnectJsonBinding) bindings[4];
        setContainedBinding(this.layoutConnectJson);
        this.layoutDisconnectJson = (com.github.shadowsocks.databinding.IncludeResultDisconnectJsonBinding) bindings[5];
        setContainedBinding(this.layoutDisconnectJson);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.scrollView = (com.github.shadowsocks.widget.ObservableScrollView) bindings[7];
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone triggers a full pass, since every conditional branch in
                // executeBindings tests a mask that contains it.
                mDirtyFlags = 0x10L;
        }
        layoutConnectJson.invalidateAll();
        layoutDisconnectJson.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either included binding having pending work also makes the parent report pending.
        if (layoutConnectJson.hasPendingBindings()) {
            return true;
        }
        if (layoutDisconnectJson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 2 is isVisibleConnect and 1 is actionHandler, and any other id returns
        // false. The boolean cast unboxes, so passing null for id 2 throws NullPointerException.
        if (2 == variableId) {
            setIsVisibleConnect((boolean) variable);
        } else if (1 == variableId) {
            setActionHandler((ResultPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsVisibleConnect(@Nullable boolean IsVisibleConnect) {
        this.mIsVisibleConnect = IsVisibleConnect;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Reports the change under the same id 2 that setVariable uses for this variable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setActionHandler(@Nullable ResultPresenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // executeBindings has no step keyed on 0x8; the click callback reads mActionHandler when
        // the click happens.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the disconnect include and 1 the connect include, the reverse of their
        // slot order (connect 4, disconnect 5).
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutDisconnectJson((com.github.shadowsocks.databinding.IncludeResultDisconnectJsonBinding) object, fieldId);
            case 1 :
                return onChangeLayoutConnectJson((com.github.shadowsocks.databinding.IncludeResultConnectJsonBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutDisconnectJson(com.github.shadowsocks.databinding.IncludeResultDisconnectJsonBinding LayoutDisconnectJson, int fieldId) {
        switch (fieldId) {
            // any property of the included binding changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLayoutConnectJson(com.github.shadowsocks.databinding.IncludeResultConnectJsonBinding LayoutConnectJson, int fieldId) {
        switch (fieldId) {
            // any property of the included binding changed
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isVisibleConnect = mIsVisibleConnect;
        int isVisibleConnectViewVISIBLEViewGONE = 0;
        int isVisibleConnectViewGONEViewVISIBLE = 0;
        ResultPresenter actionHandler = mActionHandler;

        // Mask 0x14 covers isVisibleConnect (0x4) and full invalidate (0x10). For example, true
        // makes the connect root VISIBLE and the disconnect root GONE, and false does the reverse,
        // so exactly one of the two is shown.
        if ((dirtyFlags & 0x14L) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                // Bits 0x40/0x400 mark the true branch and 0x20/0x200 the false branch of the two
                // visibility conditionals. They go only into the local copy, after mDirtyFlags was
                // cleared, and no later test reads them.
                if(isVisibleConnect) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                }
            }
            // read isVisibleConnect ? View.VISIBLE : View.GONE
            isVisibleConnectViewVISIBLEViewGONE = ((isVisibleConnect) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read isVisibleConnect ? View.GONE : View.VISIBLE
            isVisibleConnectViewGONEViewVISIBLE = ((isVisibleConnect) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x10L) != 0) {
            if ((dirtyFlags & 0x10L) != 0) {
                // Same branch bookkeeping for billing: 0x100 when hasBilled() is true, 0x80 when
                // it is false.
                if(BillingConfig.hasBilled()) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        }

        // The back listener is attached only on a full-invalidate pass; mCallback5 is final, so
        // setting it once per full pass is enough.
        if ((dirtyFlags & 0x10L) != 0) {
            // Billing state is read at bind time and only on a full invalidate: a billed user gets
            // the ads area GONE, otherwise VISIBLE. A later billing change shows only after
            // another invalidateAll.
            this.adsContentLayout.setVisibility((BillingConfig.hasBilled()) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            this.btnBack.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            layoutConnectJson.getRoot().setVisibility(isVisibleConnectViewVISIBLEViewGONE);
            layoutDisconnectJson.getRoot().setVisibility(isVisibleConnectViewGONEViewVISIBLE);
        }
        // The children run after the parent has set their root visibility in this same pass.
        executeBindingsOn(layoutConnectJson);
        executeBindingsOn(layoutDisconnectJson);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler != null
        boolean javaLangObjectNullActionHandler = false;
        // actionHandler
        ResultPresenter actionHandler = mActionHandler;

        // Without a handler the click does nothing. sourceId is not consulted, because this
        // binding creates only the one callback, with id 1.
        javaLangObjectNullActionHandler = (actionHandler) != (null);
        if (javaLangObjectNullActionHandler) {
            // actionHandler.onBackClicked()
            actionHandler.onBackClicked();
        }
    }
    /**
     * Throws unless the view's tag names activity_result; a null tag also fails the equals check
     * and throws here.
     */
    @NonNull
    public static ActivityResultBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityResultBinding(bindingComponent, view);
    }
}
