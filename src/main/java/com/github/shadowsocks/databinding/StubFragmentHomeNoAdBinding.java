/*
 * Binds the home screen variant without an ad, exposing its views as fields and sending taps on
 * the VPN switch button to a HomeContract.Presenter. The constructor resolves views from the
 * mapBindings array and creates one click listener. invalidateAll then schedules executeBindings,
 * which attaches that listener. The presenter is read only when a click arrives, so replacing it
 * never needs the listener to be re-attached.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.shadowsocks.home.HomeContract;
import com.github.shadowsocks.widget.TextViewPlus;
import com.github.shadowsocks.widget.WaveView;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class StubFragmentHomeNoAdBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the mapBindings array; slots 0 and 1 are not listed because the
     * root and the switch button are taken from their tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_top_container, 2);
        sViewsWithIds.put(R.id.ll_network_name_state, 3);
        sViewsWithIds.put(R.id.cb_network_protect, 4);
        sViewsWithIds.put(R.id.tv_network_name_state, 5);
        sViewsWithIds.put(R.id.wave_view, 6);
        sViewsWithIds.put(R.id.iv_shield, 7);
        sViewsWithIds.put(R.id.tv_connect_hint, 8);
        sViewsWithIds.put(R.id.iv_bottom, 9);
    }
    // views
    public final ImageButton btnVpnSwitch;
    public final CheckBox cbNetworkProtect;
    public final ImageView ivBottom;
    public final ImageView ivShield;
    public final ConstraintLayout layoutParentContainer;
    public final ConstraintLayout layoutTopContainer;
    public final LinearLayout llNetworkNameState;
    public final TextViewPlus tvConnectHint;
    public final TextViewPlus tvNetworkNameState;
    public final WaveView waveView;
    // variables
    private HomeContract.Presenter mActionHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with every bit set, so the binding is pending from the start; bit 0x1 marks a new
     * presenter and bit 0x2 marks that the click listener must be attached.
     */
    private long mDirtyFlags = -1L;

    public StubFragmentHomeNoAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots cover indices 0 to 9: the two tagged views plus the eight ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnVpnSwitch = (ImageButton) bindings[1];
        this.btnVpnSwitch.setTag(null);
        this.cbNetworkProtect = (CheckBox) bindings[4];
        this.ivBottom = (ImageView) bindings[9];
        this.ivShield = (ImageView) bindings[7];
        this.layoutParentContainer = (ConstraintLayout) bindings[0];
        this.layoutParentContainer.setTag(null);
        this.layoutTopContainer = (ConstraintLayout) bindings[2];
        this.llNetworkNameState = (LinearLayout) bindings[3];
        this.tvConnectHint = (TextViewPlus) bindings[8];
        this.tvNetworkNameState = (TextViewPlus) bindings[5];
        this.waveView = (WaveView) bindings[6];
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the -1 set at construction becomes just 0x2 and the
                // next pass re-attaches the click listener.
                mDirtyFlags = 0x2L;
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

    public void setActionHandler(HomeContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Bit 0x1 alone changes no view: with flags 0x1, 0x1 & 0x2 is 0, and the new presenter is
        // only used at the next click.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1, the id notified in setActionHandler, is accepted; a value that is
        // not a HomeContract.Presenter makes the cast throw ClassCastException.
        if (1 == variableId) {
            setActionHandler((HomeContract.Presenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public HomeContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every field change reports false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting under the lock the setters use means a change made during this
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeContract.Presenter actionHandler = mActionHandler;
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnVpnSwitch.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        HomeContract.Presenter actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // The presenter was copied into a local, so a concurrent setActionHandler cannot turn it
        // null between check and call; with no presenter the tap is ignored.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {


            actionHandler.onClickVpnSwitchView();
        }
    }
    public static StubFragmentHomeNoAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag differs from this layout's marker, including a null tag, is rejected
        // with a RuntimeException.
        if (!"layout/stub_fragment_home_no_ad_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StubFragmentHomeNoAdBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
