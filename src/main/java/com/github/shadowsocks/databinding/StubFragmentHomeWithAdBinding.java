/*
 * Binds the home screen variant that hosts an ad stub, exposing its views and sending taps on
 * three views to a HomeContract.Presenter: the VPN switch button, the extend row and the upgrade
 * row. The constructor resolves views from the mapBindings array and creates three listeners, each
 * carrying its own source id. executeBindings attaches them once invalidateAll has set bit 0x2.
 * Every click lands in _internalCallbackOnClick, which picks the presenter method by source id.
 * The presenter is read at click time, so setting it never re-attaches listeners.
 */
package com.github.shadowsocks.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.shadowsocks.ad.AdViewStub;
import com.github.shadowsocks.home.HomeContract;
import com.github.shadowsocks.widget.LoadingBtnExtend;
import com.github.shadowsocks.widget.TextViewPlus;
import com.github.shadowsocks.widget.WaveView;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class StubFragmentHomeWithAdBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids take slots 4 to 16; slots 0 to 3 hold the root, the switch button and the two rows,
        // which are found by tag and have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.fl_ad_view_stub, 4);
        sViewsWithIds.put(R.id.ad_view_stub, 5);
        sViewsWithIds.put(R.id.layout_top_container, 6);
        sViewsWithIds.put(R.id.wave_view, 7);
        sViewsWithIds.put(R.id.iv_shield, 8);
        sViewsWithIds.put(R.id.tv_used_time_big, 9);
        sViewsWithIds.put(R.id.tv_used_time_small, 10);
        sViewsWithIds.put(R.id.tv_connect_hint, 11);
        sViewsWithIds.put(R.id.fl_extend, 12);
        sViewsWithIds.put(R.id.iv_extend_icon, 13);
        sViewsWithIds.put(R.id.tv_extend, 14);
        sViewsWithIds.put(R.id.layout_extend_anim, 15);
        sViewsWithIds.put(R.id.tv_upgrade, 16);
    }
    // views
    public final AdViewStub adViewStub;
    public final ImageButton btnVpnSwitch;
    public final FrameLayout flAdViewStub;
    public final FrameLayout flExtend;
    public final ImageView ivExtendIcon;
    public final ImageView ivShield;
    public final LoadingBtnExtend layoutExtendAnim;
    public final ConstraintLayout layoutTopContainer;
    public final LinearLayout llExtend;
    public final LinearLayout llUpgrade;
    /**
     * Root layout, kept private because no other code in this class reads it beyond clearing its
     * tag.
     */
    private final ConstraintLayout mboundView0;
    public final TextViewPlus tvConnectHint;
    public final TextViewPlus tvExtend;
    public final TextViewPlus tvUpgrade;
    public final TextViewPlus tvUsedTimeBig;
    public final TextViewPlus tvUsedTimeSmall;
    public final WaveView waveView;
    // variables
    private HomeContract.Presenter mActionHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Every bit starts set so the binding counts as pending; bit 0x1 marks a new presenter, bit
     * 0x2 marks that the three listeners must be attached.
     */
    private long mDirtyFlags = -1L;

    public StubFragmentHomeWithAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 17 slots span indices 0 to 16: the four tagged views plus the thirteen ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.adViewStub = (AdViewStub) bindings[5];
        this.btnVpnSwitch = (ImageButton) bindings[1];
        this.btnVpnSwitch.setTag(null);
        this.flAdViewStub = (FrameLayout) bindings[4];
        this.flExtend = (FrameLayout) bindings[12];
        this.ivExtendIcon = (ImageView) bindings[13];
        this.ivShield = (ImageView) bindings[8];
        this.layoutExtendAnim = (LoadingBtnExtend) bindings[15];
        this.layoutTopContainer = (ConstraintLayout) bindings[6];
        this.llExtend = (LinearLayout) bindings[2];
        this.llExtend.setTag(null);
        this.llUpgrade = (LinearLayout) bindings[3];
        this.llUpgrade.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvConnectHint = (TextViewPlus) bindings[11];
        this.tvExtend = (TextViewPlus) bindings[14];
        this.tvUpgrade = (TextViewPlus) bindings[16];
        this.tvUsedTimeBig = (TextViewPlus) bindings[9];
        this.tvUsedTimeSmall = (TextViewPlus) bindings[10];
        this.waveView = (WaveView) bindings[7];
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Field names and source ids differ: mCallback4 carries id 3 (upgrade) and mCallback3
        // carries id 2 (extend), which is what the switch below keys on.
        mCallback4 = new OnClickListener(this, 3);
        mCallback3 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than ORing discards the initial -1 and guarantees the next
                // pass wires all three listeners.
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
        // Setting only bit 0x1 leaves the views alone, since 0x1 & 0x2 is 0; the stored presenter
        // takes effect on the next click.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 1 is handled; any other id returns false, and a value of the wrong type for id 1
        // makes the cast throw ClassCastException.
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
        // No observable fields are tracked, so nothing ever triggers a rebind from here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the setters' lock, so bits set during this pass
            // survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeContract.Presenter actionHandler = mActionHandler;
        // The listeners are attached together, only on a pass after invalidateAll, because nothing
        // else sets bit 0x2.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnVpnSwitch.setOnClickListener(mCallback2);
            this.llExtend.setOnClickListener(mCallback3);
            this.llUpgrade.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        HomeContract.Presenter actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;

        // The source id identifies the tapped view: 1 is the VPN switch, 2 the extend row, 3 the
        // upgrade row; any other id does nothing.
        switch(sourceId) {
            // Each case rechecks the presenter taken from the local copy, so a null presenter
            // turns any tap into a no-op.
            case 3: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onClickUpgrade();
                }
                break;
            }
            case 1: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onClickVpnSwitchView();
                }
                break;
            }
            case 2: {
                // actionHandler != null
                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.onClickExtend();
                }
                break;
            }
        }
    }
    public static StubFragmentHomeWithAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's marker, or has no tag, is rejected with a
        // RuntimeException before any mapping happens.
        if (!"layout/stub_fragment_home_with_ad_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StubFragmentHomeWithAdBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
