/*
 * Shows a floating protect page, opened with an app-protect or network-protect intent action, that
 * connects the VPN through a bound ConnectService and tracks the result. onCreate inflates a paid
 * or an ad-supported layout and binds the service. Once the binding is up, the service connection
 * waits 500 ms and then either starts a real connection or runs a two-second mock attempt that
 * ends in an upgrade dialog. A real connection goes through autoConnect, VpnService.prepare and
 * onActivityResult to startService. The connectState callbacks from ConnectStateManager then
 * update the switch, hint text, wave animation and countdown. For unpaid users, a 2 s timer
 * unlocks close and back, a UI timer listener feeds the countdown, and a receiver shows a toast
 * when the time runs out.
 */
package com.github.shadowsocks.protect.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.Paint
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.PreLoadAdsHelper
import com.github.shadowsocks.aidl.IConnectService
import com.github.shadowsocks.base.BaseActivity
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.TimerService
import com.github.shadowsocks.component.ConnectService
import com.github.shadowsocks.config.RemoteConfig
import com.github.shadowsocks.config.TimerConfig
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.ActivityProtectFloatBinding
import com.github.shadowsocks.databinding.StubActivityProtectFloatNoAdBinding
import com.github.shadowsocks.databinding.StubActivityProtectFloatWithAdBinding
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.notification.NotificationHelper
import com.github.shadowsocks.notification.StickyNotificationService
import com.github.shadowsocks.protect.dialog.OrderUpgradeDialog
import com.github.shadowsocks.splash.SplashActivity
import com.github.shadowsocks.timer.OnUITimerListener
import com.github.shadowsocks.timer.UITimerHelper
import com.github.shadowsocks.utils.thread
import com.github.shadowsocks.widget.WaveView
import com.hwangjr.rxbus.RxBus
import com.sydetec.ad.DcNativeAd
import com.sydetec.common.android.DensityUtil
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils
import com.sydetec.suandroidbase.utils.ToastHelper
import com.wifi.vpn.privacy.encryption.secure.proxy.R

import java.util.Timer
import java.util.TimerTask

class ProtectFloatActivity : BaseActivity(), ConnectStateManager.IVpnConnectStateListener {
    override fun isNeedCustomLayout() = true

    /**
     * Read once when the activity is constructed, so the layout choice, timers, receiver and ad
     * handling all stay fixed for the life of this page even if billing changes while it is open.
     */
    private val hasBilled = VpnConfig.hasBilled()

    lateinit  var binding: ActivityProtectFloatBinding

    private var noAdBinding: StubActivityProtectFloatNoAdBinding? = null
    /**
     * Stays null for paid users because only the no-ad stub is inflated for them; every ad
     * inflation goes through a safe call on this, so paid users never get an ad view.
     */
    var withAdBinding: StubActivityProtectFloatWithAdBinding? = null

    private lateinit var tvSetting: TextView

    private lateinit var waveView: WaveView
    private lateinit var tvConnectHint: TextView
    private lateinit var btnVpnSwitch: ImageButton
    private lateinit var tvUsedTimeSmall: TextView
    private lateinit var tvUsedTimeBig: TextView

    private var connectServiceIBinder: IConnectService? = null
    private lateinit var connectServiceConnection: ConnectServiceConnection //连接服务

    private lateinit var action: String

    private var protectTimer: Timer? = null
    /**
     * Gates onBackPressed; unpaid users start with it false and the 2 s timer in initData sets it
     * true.
     */
    var isCanBackPressed = false

    /**
     * Marks that this page has already handled a connected state, so the free-time timer service
     * is started only once per connected session; state 4 clears it.
     */
    private var isConnect = false

    private var isRegisterBroadcast = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_protect_float)
        initView()
        initData()
    }

    /**
     * Inflates exactly one of the two stubs, chosen by hasBilled, and points the shared view
     * fields at that layout's widgets, so later code works the same way for either layout.
     */
    private fun inflateViewStub() {
        val withAdStub = binding.stubProtectFloatWithAd
        val noAdStub = binding.stubProtectFloatNoAd

        if (hasBilled) {
            // The isInflated check keeps a second call from inflating the same stub again.
            if (!noAdStub.isInflated) {
                assert(noAdStub.viewStub != null)
                noAdStub.viewStub.inflate()
                noAdBinding = noAdStub.binding as StubActivityProtectFloatNoAdBinding
            }

            btnVpnSwitch = noAdBinding!!.btnVpnSwitch
            waveView = noAdBinding!!.waveView
            tvConnectHint = noAdBinding!!.tvConnectHint
            tvSetting = noAdBinding!!.tvSetting
            tvUsedTimeSmall = noAdBinding!!.tvUsedTimeSmall
            tvUsedTimeBig = noAdBinding!!.tvUsedTimeBig

        } else {
            if (!withAdStub.isInflated) {
                assert(withAdStub.viewStub != null)
                withAdStub.viewStub.inflate()
                withAdBinding = withAdStub.binding as StubActivityProtectFloatWithAdBinding
            }
            btnVpnSwitch = withAdBinding!!.btnVpnSwitch
            waveView = withAdBinding!!.waveView
            tvConnectHint = withAdBinding!!.tvConnectHint
            tvSetting = withAdBinding!!.tvSetting
            tvUsedTimeSmall = withAdBinding!!.tvUsedTimeSmall
            tvUsedTimeBig = withAdBinding!!.tvUsedTimeBig
        }
    }

    private fun initView() {
        inflateViewStub()
        RxBus.get().register(this)
        // A missing action becomes an empty string, which matches none of the when branches below:
        // the title stays as laid out and no view event is logged.
        action = intent.action ?: ""
        if (TextUtils.isEmpty(action)) {
            action = ""
        }
        LogUtils.e("protect", "[ProtectFloatActivity] action: $action")
        when (action) {
            "com.wifi.vpn.privacy.action.protect.float.app.protect" -> {
                FirebaseStatistics.onEvent("appProtectPage_view")
                binding.tvTitle.text = getString(R.string.protect_float_app)
            }
            "com.wifi.vpn.privacy.action.protect.float.network.protect" -> {
                FirebaseStatistics.onEvent("internetProtectPage_view")
                binding.tvTitle.text = getString(R.string.protect_float_network)
            }
        }

        // Paid users can close at once; unpaid users get the close button only when the 2 s timer
        // in initData fires.
        if (hasBilled) {
            binding.flClose.visibility = View.VISIBLE
        } else {
            binding.flClose.visibility = View.GONE
        }
        binding.flClose.setOnClickListener {
            handleOnClickClose()
        }

        val paint = tvSetting.paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvSetting.setOnClickListener {
            handleOnClickSetting()
        }

        btnVpnSwitch.setOnClickListener {
            handleOnClickBtnVpnSwitch()
        }

        // Must run after action is set, because loadAd picks the ad slot from it.
        loadAd()
    }

    private fun  initData() {
        // Created before binding so unBindConnectService can check isInitialized and unbind the
        // same object later.
        connectServiceConnection = ConnectServiceConnection()
        bindConnectService() //绑定服务
        ConnectStateManager.getInstance().addVpnConnectStateListener(this)
        registerBroadcast()

        isCanBackPressed = true
        if (!hasBilled) {
            isCanBackPressed = false
            protectTimer = Timer()
            // The TimerTask runs on the Timer's own thread, so the view change is posted with
            // runOnUiThread; onDestroy cancels this Timer if the page closes within the 2 s.
            protectTimer?.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        isCanBackPressed = true
                        binding.flClose.visibility = View.VISIBLE
                    }
                }
            }, 2000)
            // Receives the remaining time on every UI timer tick and shows it; it is only created
            // here, for unpaid users, which is why onDestroy checks isInitialized before removing
            // it.
            onUITimerListener = object : OnUITimerListener() {
                override fun curTime(remainTime: Long, usedTime: Long) {
                    if (!hasBilled) {
                        displayUsedTime(remainTime)
                    }
                }
            }
            UITimerHelper.get().addUITimerListener(onUITimerListener)
        }
    }

    /**
     * Sends the user to SplashActivity with a settings action that matches the page type, then
     * releases and closes; an empty action does nothing.
     */
    private fun handleOnClickSetting() {
        when (action) {
            "com.wifi.vpn.privacy.action.protect.float.app.protect" -> {
                FirebaseStatistics.onEvent("appProtectPage_click_setting")
                SplashActivity.start(this@ProtectFloatActivity, "action.app.protect.setting")
                releaseAndFinish()
            }
            "com.wifi.vpn.privacy.action.protect.float.network.protect" -> {
                FirebaseStatistics.onEvent("internetProtectPage_click_setting")
                SplashActivity.start(this@ProtectFloatActivity, "action.network.protect.setting")
                releaseAndFinish()
            }
        }
    }

    private fun handleOnClickBtnVpnSwitch() {
        // While connected, the button is disabled until the stop is reported: state 4 in
        // connectState re-enables it. In any other state a new connection attempt starts.
        if (ConnectStateManager.connectState == BaseService.CONNECTED) {
            btnVpnSwitch.isEnabled = false
            PrivateWifiApplication.app.stopService() //停止服务
        } else {
            autoConnect()
        }
    }

    /**
     * State 2 is connected, per the state note on connectState; paid users get the order-style
     * "on" background, and every other state shows "off".
     */
    private fun changeVpnSwitchBackground() {
        when (ConnectStateManager.connectState) {
            2 -> if (hasBilled) {
                btnVpnSwitch.setBackgroundResource(R.drawable.selector_home_order_btn_switch_on)
            } else {
                btnVpnSwitch.setBackgroundResource(R.drawable.selector_home_btn_switch_on)
            }
            else -> btnVpnSwitch.setBackgroundResource(R.drawable.selector_home_btn_switch_off)
        }
    }

    private fun displayUsedTime() {
        // With free time used up the countdown shows zero; otherwise it is total minus used, e.g.
        // all 3600 and used 600 gives 3600 - 600 = 3000.
        val remainTime: Long = if (VpnConfig.isUseOutFreeTime()) {
            0
        } else {
            TimerConfig.getAllTime() - TimerConfig.getUsedTime()
        }
        displayUsedTime(remainTime)
    }

    /**
     * The connected state uses the large label in the connect colour; any other state uses the
     * small label in the not-connected colour, so only one of the two is visible at a time.
     */
    private fun displayUsedTime(remainTime: Long) {
        //付费模式不显示倒计时
        if (hasBilled) {
            tvUsedTimeSmall.visibility = View.GONE
            tvUsedTimeBig.visibility = View.GONE
            return
        }
        val context = binding.root.context

        val usedTime = UITimerHelper.get().formatUsedTime(remainTime)

        when (ConnectStateManager.connectState) {
            2 -> {
                tvUsedTimeSmall.visibility = View.GONE
                tvUsedTimeBig.visibility = View.VISIBLE
                tvUsedTimeBig.setTextColor(ContextCompat.getColor(context, R.color.homeTimeConnectColor))
                tvUsedTimeBig.text = usedTime
            }
            else -> {
                tvUsedTimeSmall.visibility = View.VISIBLE
                tvUsedTimeBig.visibility = View.GONE
                tvUsedTimeSmall.setTextColor(ContextCompat.getColor(context, R.color.homeTimeNotConnectColor))
                tvUsedTimeSmall.text = usedTime
            }
        }
    }

    /**
     * Uses the preloaded native ad for this page type if it is ready; otherwise it requests a
     * fresh one. In both paths the slot's request status is reset so the helper can preload again
     * later.
     */
    private fun loadAd() {
        var dcNativeAd: DcNativeAd? = null
        var adPlaceName = ""
        when (action) {
            "com.wifi.vpn.privacy.action.protect.float.app.protect" -> {
                adPlaceName = "AD_APP_PROTECT"
                dcNativeAd = PreLoadAdsHelper.appProtectAd
            }
            "com.wifi.vpn.privacy.action.protect.float.network.protect" -> {
                adPlaceName = "AD_NETWORK_PROTECT"
                dcNativeAd = PreLoadAdsHelper.networkProtectAd
            }
        }

        if (dcNativeAd != null) {
            LogUtils.e("protect", "[ProtectFloatActivity][loadAd]dcNativeAd.isAdLoaded=${dcNativeAd.isAdLoaded()}")
        }

        if (dcNativeAd != null && dcNativeAd.isAdLoaded()) {
            withAdBinding?.adViewStub?.inflate(dcNativeAd)
            if (adPlaceName == "AD_APP_PROTECT") {
                PreLoadAdsHelper.resetAppProtectAdRequestStatus()
            } else {
                PreLoadAdsHelper.resetNetworkProtectAdRequestStatus()
            }
        } else {
            // Any value other than the app-protect place, including the empty one from an unknown
            // action, takes the network-protect branch.
            if (adPlaceName == "AD_APP_PROTECT") {
                PreLoadAdsHelper.resetAppProtectAdRequestStatus()
                PreLoadAdsHelper.loadAppProtectAd(this, object : PreLoadAdsHelper.LoadAdListener {
                    override fun onSuccess(nativeAd: DcNativeAd) {
                        // The callback can arrive after the page closed, so it only posts the
                        // inflation while the activity is still alive; the view work is posted to
                        // the main handler.
                        if (!isDestroyed && !isFinishing) {
                            PrivateWifiApplication.app.handler.post {
                                withAdBinding?.adViewStub?.inflate(nativeAd)

                                PreLoadAdsHelper.resetAppProtectAdRequestStatus()
                            }
                        }

                    }
                })
            } else {
                PreLoadAdsHelper.resetNetworkProtectAdRequestStatus()
                PreLoadAdsHelper.loadNetworkProtectAd(this, object : PreLoadAdsHelper.LoadAdListener {
                    override fun onSuccess(nativeAd: DcNativeAd) {
                        if (!isDestroyed && !isFinishing) {
                            PrivateWifiApplication.app.handler.post {
                                withAdBinding?.adViewStub?.inflate(nativeAd)
                                PreLoadAdsHelper.resetNetworkProtectAdRequestStatus()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Only users who have not paid register the receiver, the close timer and the timer listener.
     * The flag is cleared so a second call does not unregister again.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("protect", "[onDestroy] onDestroy====")
        RxBus.get().unregister(this)
        ConnectStateManager.getInstance().removeVpnConnectStateListener(this)
        if (isRegisterBroadcast) {
            isRegisterBroadcast = false
            unregisterReceiver(mCloseReceiver)
        }
        // Cancels the pending 2 s unlock task so it cannot touch views after destroy.
        protectTimer?.cancel()
        if (::onUITimerListener.isInitialized) {
            UITimerHelper.get().removeListener(onUITimerListener)
        }
        // This may follow an earlier unbind from release; the second unbindService throws, and the
        // catch in unBindConnectService absorbs it.
        unBindConnectService()
    }

    override fun onBackPressed(fromKey: Boolean) {
        // Back is ignored for unpaid users during the first 2 s; after that, or for paid users, it
        // releases like the close button.
        if (isCanBackPressed || hasBilled) {
            releaseAndFinish()
        }
    }

    private fun bindConnectService() {
        // BIND_AUTO_CREATE creates ConnectService if needed; the connection's onServiceConnected
        // then starts the connect flow.
        bindService(Intent(this@ProtectFloatActivity, ConnectService::class.java), connectServiceConnection,
                Context.BIND_AUTO_CREATE)
    }

    private fun unBindConnectService() {
        // Guarded by isInitialized and wrapped in try, because it is called both from release and
        // from onDestroy.
        try {
            if (::connectServiceConnection.isInitialized) {
                LogUtils.e("protect", "[unBindConnectService]unbindService connectServiceConnection====")
                unbindService(connectServiceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleOnClickClose() {
        when (action) {
            "com.wifi.vpn.privacy.action.protect.float.app.protect" -> FirebaseStatistics.onEvent("appProtectPage_click_cancle")

            "com.wifi.vpn.privacy.action.protect.float.network.protect" -> FirebaseStatistics.onEvent("internetProtectPage_click_cancle")
        }
        releaseAndFinish()
    }

    private fun releaseAndFinish() {
        release()
        finish()
    }

    /**
     * Leaves a running VPN connection alone but force-closes the service in any other state, so a
     * half-started connection does not outlive the page.
     */
    private fun release() {
        if (ConnectStateManager.connectState != BaseService.CONNECTED) {
            PrivateWifiApplication.app.forceCloseService()
        }
        unBindConnectService() //解绑连接service
    }

    /**
     * Registered only for unpaid users; it only shows a toast when the timer-over broadcast
     * arrives and does not change the connection.
     */
    private val mCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action) && action != null) {
                when (action) {
                    "com.github.shadowsocks.TIMER_IS_OVER" -> {
                        if (!hasBilled) {
                            ToastHelper.shortToast(R.string.string_today_time_over)
                        }
                    }
                }
            }
        }

    }

    //开始连接
    internal fun startService() {
        // Does nothing while the binder is null, that is, before onServiceConnected or after
        // onServiceDisconnected.
        connectServiceIBinder?.startConnectService()
    }


    private fun animStartConnect() {
        waveView.visibility = View.VISIBLE
        // The wave grows from an 88 dp radius to half the screen width and starts at alpha 102 out
        // of 255, about 40% opacity.
        waveView.setInitialRadius(DensityUtil.dip2px(this, 88f))
                .setMaxRadius(resources.displayMetrics.widthPixels.toFloat() / 2f)
                .setDuration(2000)
                .setSpeed(500)
                .setStyle(Paint.Style.FILL)
                .setColor(Color.WHITE)
                .setInitialAlpha(102)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

    private fun stopConnectAnim() {
        waveView.stopImmediately()
        waveView.visibility = View.GONE
    }

    /**
     * 自动连接
     */
    internal fun  autoConnect() {
        // Disables the switch and starts the wave; connectState later re-enables the switch and
        // stops the wave, and onActivityResult stops it when consent is denied.
        btnVpnSwitch.isEnabled = false
        tvConnectHint.text = getString(R.string.home_vpn_connecting)
        animStartConnect()
        // VpnService.prepare returns an intent when user consent is still needed; otherwise
        // RESULT_OK is posted to onActivityResult so both cases continue through the same
        // request-code-1 path. Proxy mode skips consent and starts the service directly.
        thread {
            if (BaseService.usingVpnMode) {
                val intent = VpnService.prepare(binding.root.context)
                if (intent != null) {
                    startActivityForResult(intent, 1)
                } else {
                    PrivateWifiApplication.app.handler.post {
                        onActivityResult(1, RESULT_OK, null)
                    }

                }
            } else {
                PrivateWifiApplication.app.handler.post { startService() }
            }
        }
    }

    /**
     * 连接失败
     */
    internal fun tryToConnect() {
        // Never calls startService; after 2 s it shows "off", releases the service and shows the
        // upgrade dialog, keeping the switch disabled so the dialog is the only way on.
        btnVpnSwitch.isEnabled = false
        tvConnectHint.text = getString(R.string.home_vpn_connecting)
        animStartConnect()
        waveView.postDelayed({
            stopConnectAnim()
            btnVpnSwitch.isEnabled = false
            tvConnectHint.text = getString(R.string.home_vpn_off)

            changeVpnSwitchBackground()
            release() //释放服务
            showOrderUpgradeDialog()
        }, 2000) //模拟尝试连接两秒
    }

    //显示升级引导
    private fun showOrderUpgradeDialog() {
        // Showing a dialog on a finishing or destroyed activity fails, so the delayed call returns
        // early in that case.
        if (isFinishing || isDestroyed) return
        FirebaseStatistics.onEvent("outside_upgrade_view")
        when (action) {
            "com.wifi.vpn.privacy.action.protect.float.app.protect" -> FirebaseStatistics.onEvent("appProtectPage_upgrade_view")

            "com.wifi.vpn.privacy.action.protect.float.network.protect" -> FirebaseStatistics.onEvent("networkProtectPage_upgrade_view")
        }
        val dialog = OrderUpgradeDialog(binding.root.context)
        dialog.setNegativeButton(View.OnClickListener {
            releaseAndFinish()
        }).setPositiveButton(View.OnClickListener {
            FirebaseStatistics.onEvent("outside_upgrade_click")
            when (action) {
                "com.wifi.vpn.privacy.action.protect.float.app.protect" ->
                    FirebaseStatistics.onEvent("appProtectPage_click_upgrade")
                "com.wifi.vpn.privacy.action.protect.float.network.protect" -> FirebaseStatistics.onEvent("networkProtectPage_click_upgrade")
            }
            SplashActivity.start(this@ProtectFloatActivity, "action.order.upgrade")
            releaseAndFinish()
        })
        // The dialog cannot be dismissed, so the user must pick a button, and both buttons release
        // and close the page.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 comes from autoConnect; denied consent stops the wave and closes the
        // page.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startService()
            } else {
                LogUtils.i("protect", "Failed to start VpnService: $data")
                stopConnectAnim()
                releaseAndFinish()
            }
        }
    }

    /**
     * Only assigned for unpaid users in initData.
     */
    private lateinit var onUITimerListener: OnUITimerListener

    // state: 1 connecting, 2 connected, 4 stopped
    override fun connectState(state: Int) {
        // Each state change first refreshes the switch background and the countdown, then updates
        // the hint and side effects for that state.
        changeVpnSwitchBackground()
        displayUsedTime()
        when (state) {
            1 -> {
                tvConnectHint.text = getString(R.string.home_vpn_connecting)
            }
            2 -> {
                when (action) {
                    "com.wifi.vpn.privacy.action.protect.float.app.protect" -> FirebaseStatistics.onEvent("appProtectPage_connecting_success")

                    "com.wifi.vpn.privacy.action.protect.float.network.protect" -> FirebaseStatistics.onEvent("internetProtectPage_connecting_success")
                }
                // On a connect this records the connect time, counts the connection, switches the
                // sticky notification to "on" and clears the time reminder; unpaid users also
                // preload both protect ads for the next show.
                VpnConfig.setFirstConnectOnTime(System.currentTimeMillis())
                VpnConfig.countConnected()
                StickyNotificationService.startForConenctOn(applicationContext)
                NotificationHelper.cancelTimeRemindNotification(applicationContext)
                if (!hasBilled) {
                    PreLoadAdsHelper.loadAppProtectAd(this)
                    PreLoadAdsHelper.loadNetworkProtectAd(this)
                }
                stopConnectAnim()
                btnVpnSwitch.isEnabled = true
                tvConnectHint.text = getString(R.string.home_vpn_on)
                // Connected callbacks can repeat while the connection is up; isConnect limits the
                // timer service start to the first one until a stop resets it.
                if (!isConnect) {
                    if (!hasBilled) {  //非VIP用户才需要
                        TimerService.startTimer(applicationContext, TimerConfig.getUsedTime(), TimerConfig.getAllTime())
                    }
                    isConnect = true
                }
            }
            4 -> {
                when (action) {
                    "com.wifi.vpn.privacy.action.protect.float.app.protect" -> FirebaseStatistics.onEvent("appProtect_disconnect")

                    "com.wifi.vpn.privacy.action.protect.float.network.protect" -> FirebaseStatistics.onEvent("networkProtect_disconnect")
                }
                StickyNotificationService.startForConenctOff(applicationContext)
                // If the attempt never reached connected, the wave from autoConnect is still
                // running and is stopped here; after a real connection it was already stopped in
                // state 2.
                if (!isConnect) {
                    stopConnectAnim()
                }
                btnVpnSwitch.isEnabled = true
                tvConnectHint.text = getString(R.string.home_vpn_off)
                isConnect = false
            }
            else -> {
            }
        }
    }

    /**
     * Only unpaid users register; isRegisterBroadcast lets onDestroy unregister only what was
     * registered.
     */
    private fun registerBroadcast() {
        if (!hasBilled) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.github.shadowsocks.TIMER_IS_OVER")
            registerReceiver(mCloseReceiver, intentFilter)
            isRegisterBroadcast = true
        }
    }

    /**
     * Inner class so it can write the activity's binder field, which startService reads.
     */
    inner class ConnectServiceConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the binder turns later startService calls into no-ops.
            connectServiceIBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // asInterface wraps the raw binder, and connect() is called on it right away, before
            // the 500 ms decision below.
            connectServiceIBinder = IConnectService.Stub.asInterface(service)
            connectServiceIBinder?.connect()
            PrivateWifiApplication.app.handler.postDelayed({
                // The page may have closed within the delay; it then connects nothing.
                if (isFinishing || isDestroyed) return@postDelayed
                // Free time used up and ad requests at or above the remote limit lead to the mock
                // attempt, e.g. count 3 with limit 3 gives 3 >= 3, so tryToConnect; a count of 2
                // gives autoConnect.
                if (VpnConfig.isUseOutFreeTime() && VpnConfig.getHasReqAdsCount() >= RemoteConfig.getAllReqRewardedsCount()) {
                    tryToConnect()
                } else {
                    autoConnect()
                }
            }, 500)
        }
    }
}
