/*
 * Maps a layout resource id to the binding object for a view inflated from that layout.
 * getDataBinder switches on the id and hands the root view and the component to the static bind
 * method of the matching binding class, so each layout listed here pairs with exactly one binding
 * class. An id with no case falls through to null. The overload that takes an array of views
 * returns null for every input, so a caller passing several root views gets no binding from this
 * class.
 */
package android.databinding;

class DataBinderMapper {
    /**
     * Package-visible compile-time constant holding SDK level 19; because it is static final with
     * a literal value, code that reads it gets the value inlined.
     */
    final static int TARGET_MIN_SDK = 19;
    /**
     * The mapper keeps no per-instance state, so one instance can serve any number of lookups in
     * any order.
     */
    public DataBinderMapper() {
    }

    /**
     * Returns the binding for a single root view that was already inflated from layoutId; for
     * example, the id of fragment_home yields a FragmentHomeBinding attached to view, while an id
     * from any layout not listed yields null. bindingComponent is handed on to bind unchanged and
     * may be null when no custom component is in use.
     */
    public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Java needs every case label to be a distinct constant, so two layouts can never share an
        // entry here; supporting a new layout means adding one case that pairs its id with its
        // binding class's bind call.
        switch(layoutId) {
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_ad_splash:
                    // Every case passes the same two arguments; bind attaches the binding to the
                    // existing view hierarchy instead of inflating a new one, so view must really
                    // come from the layout named in the case.
                    return com.github.shadowsocks.databinding.ActivityAdSplashBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_bill:
                    return com.github.shadowsocks.databinding.ActivityBillBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_dialog_app_protect:
                    return com.github.shadowsocks.databinding.ActivityDialogAppProtectBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_dialog_auto_connect:
                    return com.github.shadowsocks.databinding.ActivityDialogAutoConnectBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_dialog_extend_has_time:
                    return com.github.shadowsocks.databinding.ActivityDialogExtendHasTimeBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_dialog_extend_success:
                    return com.github.shadowsocks.databinding.ActivityDialogExtendSuccessBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_dialog_network_protect:
                    return com.github.shadowsocks.databinding.ActivityDialogNetworkProtectBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_exit_ad:
                    return com.github.shadowsocks.databinding.ActivityExitAdBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_home:
                    return com.github.shadowsocks.databinding.ActivityHomeBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_install:
                    return com.github.shadowsocks.databinding.ActivityInstallBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_new_bill:
                    return com.github.shadowsocks.databinding.ActivityNewBillBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_protect_float:
                    return com.github.shadowsocks.databinding.ActivityProtectFloatBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_protect_grant_guide:
                    return com.github.shadowsocks.databinding.ActivityProtectGrantGuideBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_result:
                    return com.github.shadowsocks.databinding.ActivityResultBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_splash:
                    return com.github.shadowsocks.databinding.ActivitySplashBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.activity_uninstall:
                    return com.github.shadowsocks.databinding.ActivityUninstallBinding.bind(view, bindingComponent);
                // Dialog layouts are bound the same way as activity layouts; nothing in the
                // mapping depends on whether the view ends up in a dialog or an activity.
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.dialog_order_upgrade:
                    return com.github.shadowsocks.databinding.DialogOrderUpgradeBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.dialog_rate_us:
                    return com.github.shadowsocks.databinding.DialogRateUsBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.dialog_rate_us_five_star:
                    return com.github.shadowsocks.databinding.DialogRateUsFiveStarBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.dialog_upgrade:
                    return com.github.shadowsocks.databinding.DialogUpgradeBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.fragment_home:
                    return com.github.shadowsocks.databinding.FragmentHomeBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.fragment_web:
                    return com.github.shadowsocks.databinding.FragmentWebBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.header_nav_drawer:
                    return com.github.shadowsocks.databinding.HeaderNavDrawerBinding.bind(view, bindingComponent);
                // Included layouts, such as the install and uninstall block with and without ads,
                // get their own binding when their own root view and id are passed in.
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.include_install_uninstall:
                    return com.github.shadowsocks.databinding.IncludeInstallUninstallBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.include_install_uninstall_no_ads:
                    return com.github.shadowsocks.databinding.IncludeInstallUninstallNoAdsBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.include_result_connect_json:
                    return com.github.shadowsocks.databinding.IncludeResultConnectJsonBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.include_result_disconnect_json:
                    return com.github.shadowsocks.databinding.IncludeResultDisconnectJsonBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.item_billing_banner:
                    return com.github.shadowsocks.databinding.ItemBillingBannerBinding.bind(view, bindingComponent);
                // The three protect app list item layouts each map to a separate binding class, so
                // an adapter must pass the id of the layout it actually inflated; a mismatched id
                // makes bind look for views that are not in that row.
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.list_item_protect_app_list:
                    return com.github.shadowsocks.databinding.ListItemProtectAppListBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.list_item_protect_app_list_title:
                    return com.github.shadowsocks.databinding.ListItemProtectAppListTitleBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.list_item_protect_app_list_title_apps:
                    return com.github.shadowsocks.databinding.ListItemProtectAppListTitleAppsBinding.bind(view, bindingComponent);
                // The stub layouts come in pairs, one with an ad and one without, for the protect
                // float activity and the home fragment; each variant has its own binding class, so
                // the caller's choice of layout decides which binding comes back.
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.stub_activity_protect_float_no_ad:
                    return com.github.shadowsocks.databinding.StubActivityProtectFloatNoAdBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.stub_activity_protect_float_with_ad:
                    return com.github.shadowsocks.databinding.StubActivityProtectFloatWithAdBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.stub_fragment_home_no_ad:
                    return com.github.shadowsocks.databinding.StubFragmentHomeNoAdBinding.bind(view, bindingComponent);
                case com.wifi.vpn.privacy.encryption.secure.proxy.R.layout.stub_fragment_home_with_ad:
                    return com.github.shadowsocks.databinding.StubFragmentHomeWithAdBinding.bind(view, bindingComponent);
        }
        // Reached for any id without a case, including zero; callers must check for null before
        // using the result.
        return null;
    }

    /**
     * Returns null whatever views and id are passed, so no layout is bound through the multi-view
     * path.
     */
    ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }
}
