/*
 * Runs the app's main screen. It binds the connect service, starts the network and app protect
 * services, shows one HomeFragment inside a navigation drawer, preloads ads and carries out intent
 * actions. Intents from onCreate and onNewIntent go through handleAction. The drawer switches
 * write AppProtectConfig and post HomeNavChangedEvent, and updateSwitch pushes stored state back
 * into them. The binder that ConnectServiceConnection receives gets forwarded lifecycle calls and
 * is disconnected in onDestroy. dataBinding and mHomeFragment must be assigned before anything
 * reads them, so onCreate sets the layout before initView, and initView commits the fragment
 * before handleAction.
 */
package com.github.shadowsocks.home

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.activity.AboutActivity
import com.github.shadowsocks.activity.ExitActivity
import com.github.shadowsocks.activity.WebActivity
import com.github.shadowsocks.ad.InterstitialAdHelper
import com.github.shadowsocks.ad.PreLoadAdsHelper
import com.github.shadowsocks.aidl.IConnectService
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.base.BaseFragment
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.billing.NewBillingActivity
import com.github.shadowsocks.billing.PurchaseHelper
import com.github.shadowsocks.component.ConnectService
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivityHomeBinding
import com.github.shadowsocks.databinding.HeaderNavDrawerBinding
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.model.event.HomeNavChangedEvent
import com.github.shadowsocks.model.event.LoadDisconnectAdEvent
import com.github.shadowsocks.model.event.LoadExitAdEvent
import com.github.shadowsocks.model.event.ShowInterstitialAdEvent
import com.github.shadowsocks.notification.NotificationHelper
import com.github.shadowsocks.protect.activity.AppProtectDialogActivity
import com.github.shadowsocks.protect.activity.NetworkProtectDialogActivity
import com.github.shadowsocks.protect.activity.ProtectAppListActivity
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.protect.service.AppProtectService
import com.github.shadowsocks.protect.service.NetworkProtectService
import com.github.shadowsocks.result.ResultActivity
import com.github.shadowsocks.reward.RewardState
import com.github.shadowsocks.reward.admob.AdmobRewardLoader
import com.github.shadowsocks.share.VpnShareModel
import com.github.shadowsocks.upgrade.UpgradeHelper
import com.github.shadowsocks.utils.NetUtils
import com.github.shadowsocks.widget.dialog.RateUsDialog
import com.github.shadowsocks.widget.dialog.ShareDialog
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.sydetec.common.android.StatusBarUtils
import com.sydetec.suandroidbase.component.AppExitHelper
import com.sydetec.suandroidbase.permission.PermissionGrantCallback
import com.sydetec.suandroidbase.permission.PermissionUtils
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils
import com.wifi.vpn.privacy.encryption.secure.proxy.R

class HomeActivity : BaseActivity() {

    companion object {
        private const val TAG = "HomeActivity"

        /**
         * Uses only CLEAR_TOP, so any activities above an existing home instance in the task are
         * cleared. Whether that instance then gets the intent through onCreate or onNewIntent,
         * handleAction sees the exit action and calls finish.
         */
        fun startForExit(context: Context) {
            start(
                context,
                "ACTION.EXIT",
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }

        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // A context that is not an Activity has no task to start into, so NEW_TASK is needed.
            // CLEAR_TOP reuses an existing home instance instead of stacking a second one.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }

        /**
         * The action is read later by handleAction; a null or empty action makes it return without
         * doing anything.
         */
        fun start(context: Context, action: String?) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.action = action
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }

        /**
         * Assigning flags replaces them outright. Unlike the other overloads, this adds no
         * NEW_TASK for non-Activity contexts, so the caller's flag value alone decides how the
         * activity launches.
         */
        fun start(context: Context, action: String, intentFlag: Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.action = action
            intent.flags = intentFlag
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate; every drawer, fragment and intent method reads it, so none of them may
     * run earlier.
     */
    private lateinit var dataBinding: ActivityHomeBinding

    /**
     * Assigned in initView before handleAction runs, because the auto-connect action posts a call
     * on it.
     */
    private lateinit var mHomeFragment: HomeFragment
    private var connectServiceConnection: ConnectServiceConnection? = null
    /**
     * Stays null until onServiceConnected delivers the binder, and returns to null after
     * onServiceDisconnected or onDestroy; every use checks for null first.
     */
    private var connectServiceIBinder: IConnectService? = null
    private lateinit var mNavView: ImageView
    // True while updateSwitch sets the drawer switches, so their listeners skip a change the user
    // did not make.
    private var isUpdatingSwitch = false

    override fun isNeedCustomLayout(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before initView, whose drawer setup and fragment display dereference the
        // binding.
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_home)

        // Lets the @Subscribe handlers at the bottom receive bus events; onDestroy undoes this.
        RxBus.get().register(this)

        StatusBarUtils.setStatusBarTransparentCompat(this)
        dataBinding.drawerLayout.setStatusBarBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.transparent
            )
        )

        FirebaseStatistics.onEvent("home_show")
        // Runs before initView, so reward ads are set up before the fragment is created.
        initRewardAds()
        initView()
    }

    private fun initView() {
        // Must be created before bindConnectService, which dereferences it with !!, and it must
        // stay the same object so unbindService gets the connection that was bound.
        connectServiceConnection = ConnectServiceConnection()
        bindConnectService()
        NetworkProtectService.start(applicationContext)
        AppProtectService.start(applicationContext)
        PurchaseHelper.initBillingService(applicationContext)
        setupNavDrawer()

        mHomeFragment = HomeFragment()
        // The fragment is committed here, before handleAction below, so that a delayed
        // auto-connect has a fragment to call.
        displayFragment(mHomeFragment)

        handleAction(intent)

        UpgradeHelper.checkUpdateVersion(this)

        //预加载插屏广告
        InterstitialAdHelper.loadInterstitialAd(this)
        // 预加载退出弹窗和应用防护弹窗右侧广告
        PreLoadAdsHelper.loadExitAd(this)
        PreLoadAdsHelper.loadAppProtectAd(this)
        // 预加载网络防护弹窗右侧广告
        PreLoadAdsHelper.loadNetworkProtectAd(this)
        ResultActivity.preLoadResultAd(this)

        checkPermission()
        // Stamps the current time in milliseconds as the start of online time; onNewIntent stamps
        // it again.
        UserStateManager.resetOnlineTime(System.currentTimeMillis())

        checkShowNetworkProtectDialog()
    }

    private fun initRewardAds() {
        // Reward ads are initialized only for users without a purchase.
        if (!VpnConfig.hasBilled()) {
            AdmobRewardLoader.get().init(this)
        }
    }

    private fun handleAction(intent: Intent?) {
        // A null intent, or one whose action is null or empty, is ignored.
        if (intent == null || TextUtils.isEmpty(intent.action)) {
            return
        }
        val action = intent.action
        when (action) {
            "ACTION.EXIT" -> {
                finish()
            }

            "action.network.protect.setting" -> {
                if (!dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    dataBinding.drawerLayout.openDrawer(GravityCompat.START)
                }
            }

            "action.app.protect.setting" -> {
                ProtectAppListActivity.startAndGuide(this)
            }

            "action.auto.connect" -> {
                // The fragment transaction from initView is committed asynchronously. The
                // one-second delay on the main thread gives the fragment time to attach before its
                // VPN switch handler runs.
                dataBinding.contentFrame.postDelayed({ mHomeFragment.handleClickVpnSwitchView() }, 1000)
            }

            "action.order.upgrade" -> {
                NewBillingActivity.start(this)
            }

            else ->{}
        }
        // Clearing the action means a later read of this same Intent object does not repeat the
        // action.
        intent.setAction(null)
    }

    private fun bindConnectService() {
        val intent = Intent(this, ConnectService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives
        // asynchronously in onServiceConnected, so connectServiceIBinder is still null when this
        // returns.
        bindService(intent, connectServiceConnection!!, Context.BIND_AUTO_CREATE)
    }

    private fun unBindConnectService() {
        // unbindService throws IllegalArgumentException if the connection is not bound; the catch
        // keeps that from breaking onDestroy.
        try {
            unbindService(connectServiceConnection!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setupNavDrawer() {
        // Each handled item first closes the drawer if it is open, then logs an analytics event,
        // then opens its screen or dialog. Any other item id does nothing.
        val navigationItemSelectListener = NavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_app_protect -> {
                    if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    FirebaseStatistics.onEvent("nav_click_appprotect")
                    ProtectAppListActivity.startAndGuide(this@HomeActivity)
                }

                R.id.nav_rate_us -> {
                    if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    FirebaseStatistics.onEvent("nav_click_rateus", null)
                    RateUsDialog.showRating(this@HomeActivity, null)
                }

                R.id.nav_feedback -> {
                    if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    FirebaseStatistics.onEvent("nav_click_feedback", null)
                    WebActivity.start(this@HomeActivity, NetUtils.appendPublicParams("https://support.example/feedback") + "&button=%230097FF",
                        resources.getString(R.string.toolbar_title_feedback))
                }
                R.id.nav_share -> {
                    if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    FirebaseStatistics.onEvent("nav_click_share", null)
                    val mShareModel = VpnShareModel()
                    val mShareDialog = ShareDialog(this@HomeActivity, mShareModel)
                    mShareDialog.show()
                }
                R.id.nav_about -> {
                    if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    FirebaseStatistics.onEvent("nav_click_about", null)
                    AboutActivity.start(this@HomeActivity)
                }
                else -> {

                }
            }
            // Returning false leaves the tapped item unselected in the drawer, so no item stays
            // highlighted.
            false
        }

        // Sets the icons and the switch states and listeners before the menu listener and header
        // are attached.
        initMenuRedPot()
        // A null tint list keeps each drawable's own colors, so the red-dot icon variants show as
        // drawn.
        dataBinding.navigationView.itemIconTintList = null
        dataBinding.navigationView.setNavigationItemSelectedListener(navigationItemSelectListener)

        val inflater = LayoutInflater.from(this)
        // attachToRoot is false because addHeaderView attaches the header below.
        val headerNavDrawerBinding = HeaderNavDrawerBinding.inflate(inflater, dataBinding.navigationView, false)
        val headerView = headerNavDrawerBinding.root
        mNavView = headerNavDrawerBinding.background
        headerView.setOnClickListener {
            if (!VpnConfig.hasUserOrdered()) {
            }
        }

        dataBinding.navigationView.addHeaderView(headerView)

    }

    /**
     * Picks a red-dot or plain icon for each protect item from AppProtectConfig. It then sets each
     * switch's state and attaches its listener. The listeners are added after isChecked is set, so
     * the initial assignment does not trigger them.
     */
    private fun initMenuRedPot() {
        val appMenu = dataBinding.navigationView.menu.findItem(R.id.nav_app_protect)
        val netMenu = dataBinding.navigationView.menu.findItem(R.id.nav_net_protect)
        if (AppProtectConfig.isShowRedPotInAppProtectMenu()) {
            appMenu.setIcon(R.drawable.ic_vector_nav_app_protect_red)
        } else {
            appMenu.setIcon(R.drawable.ic_vector_nav_app_protect)
        }

        if (AppProtectConfig.isShowRedPotInNetProtectMenu()) {
            netMenu.setIcon(R.drawable.ic_vector_nav_net_protect_red)
        } else {
            netMenu.setIcon(R.drawable.ic_vector_nav_net_protect)
        }

        // Relies on the menu resource giving this item a SwitchCompat action view; any other view
        // type makes the cast throw.
        val appSwitch = appMenu.actionView as SwitchCompat
        // The displayed state comes from UserStateManager.isRealOpenAppProtect, not from the
        // AppProtectConfig flag that the listener writes, so the switch can show a different value
        // from the stored toggle.
        appSwitch.isChecked = UserStateManager.isRealOpenAppProtect(this)
        appSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSwitch) return@setOnCheckedChangeListener
            // The change event is posted before the config is written, and it is posted for both
            // on and off.
            RxBus.get().post(HomeNavChangedEvent())
            AppProtectConfig.setOpenAppProtect(isChecked)

            if (isChecked) {
                FirebaseStatistics.onEvent("nav_appprotect_click_on")
            } else {
                FirebaseStatistics.onEvent("nav_appprotect_click_off")
            }
            // Turning the switch on clears the red dot for good, and may open the app protect
            // dialog if that dialog agrees to show. Turning it off never sets the dot again.
            // Example: the dot is shown and the user turns the switch on, so the flag becomes
            // false and the plain icon is set below.
            if (isChecked) {
                AppProtectConfig.setIsShowRedPotInAppProtectMenu(false)
                if (AppProtectDialogActivity.isShowMe(this@HomeActivity)) {
                    AppProtectDialogActivity.start(this@HomeActivity)
                }
            }

            if (AppProtectConfig.isShowRedPotInAppProtectMenu()) {
                appMenu.setIcon(R.drawable.ic_vector_nav_app_protect_red)
            } else {
                appMenu.setIcon(R.drawable.ic_vector_nav_app_protect)
            }
        }

        val netSwitch = netMenu.actionView as SwitchCompat
        netSwitch.isChecked = AppProtectConfig.isOpenNetProtect()
        netSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isUpdatingSwitch) return@setOnCheckedChangeListener
            RxBus.get().post(HomeNavChangedEvent())
            if (isChecked) {
                FirebaseStatistics.onEvent("nav_internetProtect_click_on")
            } else {
                FirebaseStatistics.onEvent("nav_internetProtect_click_off")
            }
            if (isChecked) {
                // Same rule as the app switch: only turning the switch on clears the net protect
                // red dot.
                AppProtectConfig.setIsShowRedPotInNetProtectMenu(false)
            }

            if (AppProtectConfig.isShowRedPotInNetProtectMenu()) {
                netMenu.setIcon(R.drawable.ic_vector_nav_net_protect_red)
            } else {
                netMenu.setIcon(R.drawable.ic_vector_nav_net_protect)
            }
            // Unlike the app switch, the net protect setting is stored last, after the icon is
            // updated.
            AppProtectConfig.setOpenNetProtect(isChecked)
        }
    }

    /**
     * Called from onResume and onNewIntent because protect state can change on other screens while
     * this one is hidden.
     */
    private fun updateSwitch() {
        val appMenu = dataBinding.navigationView.menu.findItem(R.id.nav_app_protect)
        val netMenu = dataBinding.navigationView.menu.findItem(R.id.nav_net_protect)

        val appSwitch = appMenu.actionView as SwitchCompat
        // The listeners that initMenuRedPot attached fire on a change of isChecked; the flag keeps
        // them from writing AppProtectConfig and logging click events.
        isUpdatingSwitch = true
        appSwitch.isChecked = UserStateManager.isRealOpenAppProtect(this)
        val netSwitch = netMenu.actionView as SwitchCompat
        netSwitch.isChecked = AppProtectConfig.isOpenNetProtect()
        isUpdatingSwitch = false
    }

    private fun displayFragment(fragment: BaseFragment) {
        // commitAllowingStateLoss does not throw when state is already saved, but such a
        // transaction can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commitAllowingStateLoss()
        dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Does nothing until onServiceConnected has set the binder.
     */
    fun startService() {
        connectServiceIBinder?.startConnectService()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the fragment's reward ads, marks the activity as in the
        // foreground, fetches remote config and resyncs the drawer switches.
        mHomeFragment.initRewardAds()
        RewardState.isActivityForeground = true
        if (mHomeFragment != null) {
            mHomeFragment.initRewardAds()
        }
        PrivateWifiApplication.app.remoteConfig.fetch()
        updateSwitch()
    }

    override fun onPause() {
        // RewardState.isActivityForeground is set true in onStart, onResume and onNewIntent and
        // false in onPause and onStop, so a started but paused activity reads as not in the
        // foreground.
        RewardState.isActivityForeground = false
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        RewardState.isActivityForeground = true
        // On the first onStart the asynchronous bind has usually not finished yet, so the service
        // gets no onStart call for that cycle.
        if (connectServiceIBinder != null) {
            connectServiceIBinder!!.onStart()
        }
    }

    override fun onStop() {
        RewardState.isActivityForeground = false
        if (connectServiceIBinder != null) {
            connectServiceIBinder!!.onStop()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Releases ads, unbinds, leaves the bus, disconnects and drops the binder, and cancels the
        // two notifications.
        AdmobRewardLoader.get().rewardDestroy(this)
        unBindConnectService()
        PreLoadAdsHelper.release()
        AppExitHelper.getInstance().onAppExit()
        RxBus.get().unregister(this)
        if (connectServiceIBinder != null) {
            connectServiceIBinder!!.disconnect()
            connectServiceIBinder = null
        }
        NotificationHelper.cancelTimeRemindNotification(this)
        NotificationHelper.cancelNetworkChangedNotification(this)
        // Clears every pending post on the shared application handler, including the delayed
        // network protect dialog from checkShowNetworkProtectDialog, not just this activity's
        // posts.
        PrivateWifiApplication.app.handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * If handleBack returns true the press is consumed. Otherwise: an open drawer is closed; when
     * the VPN is connected, or the user has paid, the task goes to the background without
     * finishing; only when neither holds does the exit screen open. Example: not connected and not
     * billed, so the press leads to ExitActivity.
     */
    override fun onBackPressed(fromKey: Boolean) {
        FirebaseStatistics.onEvent("home_exit")
        if (handleBack(fromKey)) {
            return
        }
        if (dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            dataBinding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (ConnectStateManager.getConnectState() == BaseService.CONNECTED) {
            moveTaskToBack(false)
        } else if (VpnConfig.hasBilled()) {
            moveTaskToBack(false)
        } else {
            ExitActivity.start(this)
        }
    }

    /**
     * setIntent is not called, so getIntent still returns the launching intent; the new intent
     * goes straight to handleAction.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        RewardState.isActivityForeground = true
        updateSwitch()
        if (mHomeFragment != null) {
            mHomeFragment.initRewardAds()
        }
        UserStateManager.resetOnlineTime(System.currentTimeMillis())
        UserStateManager.initSDCardInfo()
        handleAction(intent)
    }

    /**
     * 关于外部打开导航栏
     */
    fun openNav() {
        // Does nothing if the drawer is already open.
        if (!dataBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            dataBinding.drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Asks for both storage permissions with request code 0 when PermissionUtils reports they are
     * not held.
     */
    private fun checkPermission() {
        val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!PermissionUtils.hasPermissions(this, *storagePermissions)) {
            PermissionUtils.requestPermission(this, 0, storagePermissions, object : PermissionGrantCallback {
                override fun permissionGranted(requestCode: Int) {

                }
            })
        }
    }

    /**
     * 展示网络防护弹窗
     */
    private fun checkShowNetworkProtectDialog() {
        // Skips the dialog when net protect is already on, when VpnConfig disables the dialog, or
        // when the VPN is connected. Otherwise the dialog opens 1500 ms later on the application
        // handler, and that pending post is removed in onDestroy.
        if (AppProtectConfig.isOpenNetProtect()) {
            return
        }
        if (!VpnConfig.showNetworkProtectDialogEnable()) {
            return
        }
        val connectState = ConnectStateManager.getConnectState()
        if (connectState == BaseService.CONNECTED) {
            return
        }

        PrivateWifiApplication.app.handler.postDelayed({
            NetworkProtectDialogActivity.start(this@HomeActivity)
        }, 1500)
    }

    /**
     * An inner class, so it can write the activity's connectServiceIBinder.
     */
    inner class ConnectServiceConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // asInterface wraps the IBinder in the IConnectService interface, whether the service
            // runs in this process or another.
            connectServiceIBinder = IConnectService.Stub.asInterface(service)

            LogUtils.e(TAG, "[onServiceConnected] ConnectStateManager.connectState=" + ConnectStateManager.getConnectState())

            // If the VPN is not connected, the service is asked to connect. If it already is,
            // CONNECTED is broadcast again so that listeners registered since the connection catch
            // up.
            if (ConnectStateManager.getConnectState() != BaseService.CONNECTED) {
                if(connectServiceIBinder != null) {
                    connectServiceIBinder!!.connect()
                }
            } else {
                ConnectStateManager.getInstance()
                        .notifyVpnConnectStateChanged(BaseService.CONNECTED)
            }
        }

        /**
         * This runs when the service's process goes away, so a call through the binder may throw.
         * The binder is nulled so that later lifecycle calls skip it.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            if (connectServiceIBinder != null) {
                try {
                    connectServiceIBinder!!.disconnect()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            connectServiceIBinder = null
        }
    }

    /**
     * ========================================= RxBus start =======================================
     */


    /**
     * 插屏广告
     *
     * @param event
     */
    @Subscribe
    fun handleSubscribeShowInterstitialAdEvent(event: ShowInterstitialAdEvent) {
        // Called by RxBus each time a ShowInterstitialAdEvent is posted, while this activity is
        // registered.
        LogUtils.e(TAG, "handleSubscribeShowInterstitialAdEvent")
        InterstitialAdHelper.showInterstitialAd(this)
    }

    @Subscribe
    fun handleSubscribeLoadDisconnectAdEvent(event: LoadDisconnectAdEvent) {
        LogUtils.e(TAG, "handleSubscribeLoadDisconnectAdEvent")
        // Loads the disconnect ad on request; initView does not preload it.
        PreLoadAdsHelper.loadDisconnectAd(this)
    }

    @Subscribe
    fun handleSubscribeLoadExitAdEvent(event: LoadExitAdEvent) {
        LogUtils.e(TAG, "handleSubscribeLoadExitAdEvent")
        // Reloads the exit ad, the same call initView makes at startup, so a fresh ad can be
        // requested after the first one has been used.
        PreLoadAdsHelper.loadExitAd(this)
    }
}
