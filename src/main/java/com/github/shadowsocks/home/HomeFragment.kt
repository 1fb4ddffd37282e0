/*
 * Drives the home screen of the VPN client. It inflates one of two layouts depending on
 * VpnConfig.hasBilled, then repaints the switch, the background gradient, the connect hint, the
 * network name and the remaining-time labels from ConnectStateManager's current state, both at
 * start-up and on every connectState callback. User actions arrive through the
 * HomeContract.MvpView methods it overrides. The connect path prepares the VPN on a background
 * thread, returns through onActivityResult with request code 1, and ends in startService on the
 * host HomeActivity. Reward-ad callbacks, RxBus events and UITimerHelper ticks update the extend
 * and timer views; these registrations happen while the view is created and are removed in
 * onDestroyView.
 */
package com.github.shadowsocks.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.shadowsocks.PrivateWifiApplication
import com.github.shadowsocks.ad.PreLoadAdsHelper
import com.github.shadowsocks.base.BaseFragment
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.TimerService
import com.github.shadowsocks.billing.NewBillingActivity
import com.github.shadowsocks.config.TimerConfig
import com.github.shadowsocks.config.VpnConfig
import com.github.shadowsocks.databinding.FragmentHomeBinding
import com.github.shadowsocks.databinding.StubFragmentHomeNoAdBinding
import com.github.shadowsocks.databinding.StubFragmentHomeWithAdBinding
import com.github.shadowsocks.manager.ConnectStateManager
import com.github.shadowsocks.manager.FirebaseUserPropertyManager
import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.model.event.HomeAdClickEvent
import com.github.shadowsocks.model.event.HomeNavChangedEvent
import com.github.shadowsocks.model.event.LoadDisconnectAdEvent
import com.github.shadowsocks.model.event.UpdateUserStatusEvent
import com.github.shadowsocks.model.event.UserOrderEvent
import com.github.shadowsocks.notification.NotificationHelper
import com.github.shadowsocks.notification.StickyNotificationService
import com.github.shadowsocks.outerextend.ExtendSuccessDialogActivity
import com.github.shadowsocks.protect.config.AppProtectConfig
import com.github.shadowsocks.protect.model.event.MoveTaskToBackEvent
import com.github.shadowsocks.protect.model.event.OutExtendRewardSucEvent
import com.github.shadowsocks.result.ResultActivity
import com.github.shadowsocks.reward.RewardState
import com.github.shadowsocks.reward.admob.AdmobRewardLoader
import com.github.shadowsocks.reward.listener.OnCustomListener
import com.github.shadowsocks.timer.OnUITimerListener
import com.github.shadowsocks.timer.UITimerHelper
import com.github.shadowsocks.utils.InflateUtils
import com.github.shadowsocks.utils.ToastHeightUtils
import com.github.shadowsocks.utils.VpnNetworkUtils
import com.github.shadowsocks.utils.thread
import com.github.shadowsocks.widget.LoadingBtnExtend
import com.github.shadowsocks.widget.TextViewPlus
import com.github.shadowsocks.widget.WaveView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.sydetec.ad.DcNativeAd
import com.sydetec.common.android.DensityUtil
import com.sydetec.common.android.NetworkUtils
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.sydetec.suandroidbase.utils.LogUtils
import com.sydetec.suandroidbase.utils.ToastHelper
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * Acts as the view for HomePresenter and also listens for VPN state changes and reward-ad
 * callbacks. Many view fields are nullable because only one of the two ViewStub layouts is in use
 * at a time.
 */
class HomeFragment : BaseFragment(), HomeContract.MvpView, ConnectStateManager.IVpnConnectStateListener, OnCustomListener {

    private lateinit var binding: FragmentHomeBinding

    /**
     * Each binding is set once, when its stub is first inflated, and is never cleared. After a
     * switch to the no-ad layout, withAdBinding can still be non-null.
     */
    private var withAdBinding: StubFragmentHomeWithAdBinding? = null
    private var noAdBinding: StubFragmentHomeNoAdBinding? = null

    private lateinit var presenter: HomePresenter

    /**
     * These lateinit views are reassigned by inflateViewStub from whichever layout is active.
     * Reading them before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var btnVpnSwitch: ImageButton

    private lateinit var tvConnectHint: TextView

    private lateinit var waveView: WaveView

    /**
     * Present only in the no-ad layout. In the ad layout it stays null, so every use goes through
     * a safe call.
     */
    private var cbNetworkProtect: CheckBox? = null

    /* 安全相关view */
    private lateinit var ivShield: ImageView
    private var ivBottom: ImageView? = null
    private var tvNetworkNameState: TextViewPlus? = null
    /* end */

    // 显示时间
    private var tvUsedTimeSmall: TextView? = null
    /**
     * Present only in the ad layout. displayUsedTime shows the big label while connected and the
     * small one otherwise.
     */
    private var tvUsedTimeBig: TextView? = null

    /* WiFi消耗时间的延长动画 */
    private var llExtend: LinearLayout? = null // 点击延长时间
    private var flExtend: FrameLayout? = null // 延长时间父布局
    private var layoutExtendAnim: LoadingBtnExtend? = null // 延长动画
    private var tvExtend: TextView? = null // show text
    private var ivExtendIcon: ImageView? = null
    /**
     * True between startExtendLoading and stopExtendLoading. changeExtendAnimColor recolours the
     * running loading animation only while this is set.
     */
    private var isExtendLoading = false // 是否是在动画状态
    /**
     * Index passed to LoadingBtnExtend.getTextColor and setAnimColor. changeExtendStyle sets it to
     * 0 when connected and 2 otherwise, and judgeRewardAdsCount sets it to 4.
     */
    private var extendAnimColor = 2
    /* end */

    private var llUpgrade: LinearLayout? = null // 点击升级的父视图
    private var tvUpgrade: TextView? = null // show text

    /**
     * Set by startService and cleared on STOPPED. It gates the result screen after a connect and
     * the handling of state 6.
     */
    private var connectByHand = false // 是否手动点击开启了服务
    /**
     * Set only by the disconnect branch of handleClickVpnSwitchView. When set for a non-billed
     * user, the STOPPED callback opens the disconnect result screen.
     */
    private var disconnectByHand = false // 是否手动点击了关闭服务
    /**
     * Becomes true on the first CONNECTED callback after a STOPPED. It keeps the timers from being
     * started twice in one session, and decides whether STOPPED stops the UI timer and whether
     * onDestroyView sends the kill broadcast.
     */
    private var isConnect = false


    // 未连接时的渐变红色
    @ColorInt
    private val redGradientStartColor = Color.parseColor("#FFB245")

    /**
     * Each colour step is a start/end pair for the two-stop GradientDrawable background. The
     * connect animation walks red, yellow, green, blue.
     */
    @ColorInt
    private val redGradientEndColor = Color.parseColor("#F4422E")

    /**
     * The yellow and green pairs are used only as middle steps of animBgColorFromRedToBlue.
     */
    @ColorInt
    private val yellowGradientStartColor = Color.parseColor("#FFF245")

    @ColorInt
    private val yellowGradientEndColor = Color.parseColor("#FF9E00")

    @ColorInt
    private val greenGradientStartColor = Color.parseColor("#45FF97")

    @ColorInt
    private val greenGradientEndColor = Color.parseColor("#2ED1F4")

    // 连接成功渐变蓝色
    @ColorInt
    private val blueGradientStartColor = Color.parseColor("#00E1FF")
    @ColorInt
    private val blueGradientEndColor = Color.parseColor("#0070FF")

    /**
     * Shared by every call to calculateGradientColor. It blends the two ARGB colours channel by
     * channel.
     */
    private val argbEvaluator = ArgbEvaluator()

    override fun onCreateViewImpl(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requires a non-null container; the !! throws when the fragment is attached without one.
        binding = InflateUtils.bindingInflate(container!!, R.layout.fragment_home)
        presenter = HomePresenter(this)
        // Data binding hands layout clicks to the presenter, which is given this fragment as its
        // view.
        binding.actionHandler = presenter

        return binding.root
    }

    /**
     * initView must run first: it inflates the stub and assigns the lateinit views that the
     * listeners registered in initData and initRewardAds may touch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initNavRedPot()
        initRewardAds()

        presenter.subscribe()
    }


    /**
     * The home ad is requested here because loadHomeAd needs a non-null activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 请求home页的广告
        loadHomeAd()
    }


    /**
     * Chooses the layout by VpnConfig.hasBilled and inflates each stub at most once, relying on
     * the isInflated check. It then repoints the lateinit fields at that layout's views and nulls
     * the fields the layout lacks. It runs from initView and again from subscribeUserOrderEvent,
     * so the screen can swap layouts after a purchase.
     */
    private fun inflateViewStub() {
        val viewStubWithAd = binding.stubFragmentHomeWithAd
        val viewStubNoAd = binding.stubFragmentHomeNoAd
        if (VpnConfig.hasBilled()) {
            binding.flNoAd.visibility = View.VISIBLE
            binding.flWithAd.visibility = View.GONE
            if (!viewStubNoAd.isInflated) {
                assert(viewStubNoAd.viewStub != null)
                viewStubNoAd.viewStub.inflate()
                // The stub proxy exposes the generated binding only after inflate, so it is read
                // and cast here.
                noAdBinding = viewStubNoAd.binding as StubFragmentHomeNoAdBinding
            }
            // The handler is set again on every call, including when the stub was inflated on an
            // earlier pass.
            noAdBinding?.actionHandler = presenter
            btnVpnSwitch = noAdBinding!!.btnVpnSwitch
            waveView = noAdBinding!!.waveView
            tvConnectHint = noAdBinding!!.tvConnectHint
            ivShield = noAdBinding!!.ivShield
            cbNetworkProtect = noAdBinding!!.cbNetworkProtect
            tvNetworkNameState = noAdBinding!!.tvNetworkNameState
            ivBottom = noAdBinding!!.ivBottom

            // no_ad布局中没有flExtend等几个view
            layoutExtendAnim = null
            tvUsedTimeSmall = null
            tvUsedTimeBig = null
            flExtend = null
            tvExtend = null
            tvUpgrade = null
            ivExtendIcon = null
        } else {
            binding.flNoAd.visibility = View.GONE
            binding.flWithAd.visibility = View.VISIBLE
            if (!viewStubWithAd.isInflated) {
                assert(viewStubWithAd.viewStub != null)
                viewStubWithAd.viewStub.inflate()
                withAdBinding = viewStubWithAd.binding as StubFragmentHomeWithAdBinding
            }
            // The ad layout has no bottom image, protect checkbox or network-name label, so those
            // fields are cleared below.
            withAdBinding?.actionHandler = presenter
            btnVpnSwitch = withAdBinding!!.btnVpnSwitch
            waveView = withAdBinding!!.waveView
            tvConnectHint = withAdBinding!!.tvConnectHint
            llUpgrade = withAdBinding!!.llUpgrade
            ivShield = withAdBinding!!.ivShield
            tvUsedTimeSmall = withAdBinding!!.tvUsedTimeSmall
            tvUsedTimeBig = withAdBinding!!.tvUsedTimeBig
            llExtend = withAdBinding!!.llExtend
            layoutExtendAnim = withAdBinding!!.layoutExtendAnim
            flExtend = withAdBinding!!.flExtend
            tvExtend = withAdBinding!!.tvExtend
            tvUpgrade = withAdBinding!!.tvUpgrade
            ivExtendIcon = withAdBinding!!.ivExtendIcon

            // with_ad布局中没有的几个view
            ivBottom = null
            cbNetworkProtect = null
            tvNetworkNameState = null

            // Puts the ad container 40dp from the top below Lollipop and 80dp from Lollipop on.
            val layoutParams = withAdBinding?.flAdViewStub?.layoutParams as ConstraintLayout.LayoutParams
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                layoutParams.topMargin = DensityUtil.dip2px(binding.root.context, 40f)
            } else {
                layoutParams.topMargin = DensityUtil.dip2px(binding.root.context, 80f)
            }

            withAdBinding?.flAdViewStub?.layoutParams = layoutParams
        }
    }

    /**
     * Re-run on HomeNavChangedEvent, so the nav icon follows AppProtectConfig whenever that event
     * is posted.
     */
    private fun initNavRedPot() {
        if (AppProtectConfig.isShowRedPotInHomeNavMenu()) {
            binding.ivHomeNav.setBackgroundResource(R.mipmap.ic_home_nav_red)
        } else {
            binding.ivHomeNav.setBackgroundResource(R.mipmap.ic_home_nav)
        }
    }

    /**
     * Registers for reward callbacks only for non-billed users. onDestroyView removes the listener
     * regardless.
     */
    fun initRewardAds() {
        if (!VpnConfig.hasBilled()) { // 没有购买，才可能展示广告
            AdmobRewardLoader.get().addCustomListener(this)
        }
    }

    /**
     * Returns at once when detached. The callback checks isAdded again because the ad can finish
     * loading after the fragment is gone, and it inflates only into the ad layout's stub.
     */
    private fun loadHomeAd() {
        if (activity == null) {
            return
        }
        PreLoadAdsHelper.loadHomeAd(activity!!, object : PreLoadAdsHelper.LoadAdListener {
            override fun onSuccess(nativeAd: DcNativeAd) {
                if (isAdded) {
                    withAdBinding?.adViewStub?.inflate(nativeAd)
                }
            }
        })
    }


    /**
     * Every step after inflateViewStub reads views that inflateViewStub assigns, so it has to come
     * first.
     */
    private fun initView() {
        inflateViewStub()

        // Registering lets the @Subscribe methods below receive events; onDestroyView unregisters.
        RxBus.get().register(this)


        // Runs once, about 1000 ms after the view is set up.
        binding.root.postDelayed(object : Runnable {
            override fun run() {
                binding.root.removeCallbacks(this)
                showExtendGuidePrompt()
            }
        }, 1000)

        // The private-WiFi row sits 12dp from the top below Lollipop and 36dp from Lollipop on.
        val layoutParams = binding.llPrivateWifi.layoutParams as ConstraintLayout.LayoutParams
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.topMargin = DensityUtil.dip2px(binding.root.context, 12f)
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(binding.root.context, 36f)
        }
        binding.llPrivateWifi.layoutParams = layoutParams

        // Paints every part of the screen from stored config and the current connect state, so it
        // is correct before any state callback arrives.
        setExtendVisibility()

        changeWindowBackground()

        changeVpnSwitchBackground()

        changeExtendStyle()

        changeUpgradeStyle()

        displayUsedTime()

        displayNetworkNameState()

        displayConnectHint()


        //add event
        if (!UserStateManager.isReqRewardAdsEnable()) {
            // With reward ads unavailable, setExtendVisibility has already hidden the extend
            // frame, so the upgrade button starts shaking straight away.
            FirebaseStatistics.onEvent("extend_unclickable_view")
            // 启动抖动动画
            upgradeAnim()

        } else {
            FirebaseStatistics.onEvent("extend_clickable_view")
        }
    }


    /**
     * The timer listener is kept in a field so that onDestroyView can remove the same instance it
     * added.
     */
    private fun initData() {
        ConnectStateManager.getInstance().addVpnConnectStateListener(this)
        onUITimerListener = object : OnUITimerListener() {
            override fun timeIs5Min() {
                upgradeAnim()
            }

            override fun timeIs15Min() {
            }

            // Ignored for billed users. Otherwise it shows a toast 140dp above the bottom, fades
            // the background from blue to red and shakes the upgrade button.
            override fun timeIsOver() {
                if (VpnConfig.hasBilled()) {
                    return
                }

                val msg = PrivateWifiApplication.getApp().deviceContext.getString(R.string.string_today_time_over)
                ToastHeightUtils.showToast(msg, DensityUtil.dip2px(context, 140f))
                animBgColorFromBlueToRed()
                upgradeAnim()
            }

            // Each tick passes remainTime straight to displayUsedTime, except for billed users.
            override fun curTime(remainTime: Long, usedTime: Long) {
                if (VpnConfig.hasBilled()) {
                    return
                }

                displayUsedTime(remainTime)
            }
        }
        UITimerHelper.get().addUITimerListener(onUITimerListener)
    }

    /**
     * Forwarded only when the host activity is a HomeActivity; otherwise nothing happens.
     */
    override fun openNav() {
        if (activity != null && activity is HomeActivity) {
            (activity as HomeActivity).openNav()
        }
    }

    /**
     * connectByHand is set before the host check, so a later CONNECTED callback treats the
     * connection as manual even if the host is not a HomeActivity. The red-to-blue gradient is
     * started just before HomeActivity starts the service.
     */
    fun startService() {
        connectByHand = true
        if (isAdded && activity != null && activity is HomeActivity) {
            animBgColorFromRedToBlue()
            (activity as HomeActivity).startService()
        }
    }

    /**
     * Hides the extend frame for billed users and whenever reward ads cannot be requested. In the
     * no-ad layout flExtend is null, so nothing changes.
     */
    private fun setExtendVisibility() {
        if (VpnConfig.hasBilled()) {
            flExtend?.visibility = View.GONE
        } else {
            if (!UserStateManager.isReqRewardAdsEnable()) {
                flExtend?.visibility = View.GONE
            } else {
                flExtend?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Only the CONNECTED state picks an on-selector, chosen by hasUserOrdered. Every other state,
     * including CONNECTING, uses the off-selector.
     */
    private fun changeVpnSwitchBackground() {
        val vpnState = ConnectStateManager.getConnectState()
        val resource: Int
        when (vpnState) {
            BaseService.CONNECTED -> {
                if (VpnConfig.hasUserOrdered()) {
                    resource = R.drawable.selector_home_order_btn_switch_on
                } else {
                    resource = R.drawable.selector_home_btn_switch_on
                }
            }

            else -> {
                resource = R.drawable.selector_home_btn_switch_off
            }
        }
        btnVpnSwitch.setBackgroundResource(resource)
    }

    /**
     * Sets the colour index from the connect state, applies it to the extend label and icon, and
     * then recolours any running loading animation.
     */
    private fun changeExtendStyle() {
        val vpnState = ConnectStateManager.getConnectState()
        when (vpnState) {
            BaseService.CONNECTED -> {
                extendAnimColor = 0
                tvExtend?.setTextColor(LoadingBtnExtend.getTextColor(extendAnimColor))
                ivExtendIcon?.setImageResource(R.drawable.ic_extend_blue)
            }

            else -> {
                extendAnimColor = 2
                tvExtend?.setTextColor(LoadingBtnExtend.getTextColor(extendAnimColor))
                ivExtendIcon?.setImageResource(R.drawable.ic_extend_red)
            }
        }

        changeExtendAnimColor()
    }

    /**
     * The colour comes from extendAnimColor, so this is called after changeExtendStyle to pick up
     * the value just set there.
     */
    private fun changeUpgradeStyle() {
        val vpnState = ConnectStateManager.getConnectState()
        when (vpnState) {
            BaseService.CONNECTED -> {
                tvUpgrade?.setTextColor(LoadingBtnExtend.getTextColor(extendAnimColor))

            }

            else -> {
                tvUpgrade?.setTextColor(LoadingBtnExtend.getTextColor(extendAnimColor))
            }

        }
    }

    /**
     * When out-of-app free time is in use the label shows 0. Otherwise the remainder is all minus
     * used: an allTime of 3600000 and a usedTime of 1200000 give 2400000.
     */
    private fun displayUsedTime() {
        if (VpnConfig.isUseOutFreeTime()) {
            displayUsedTime(0)
        } else {
            val allTime = TimerConfig.getAllTime()
            val usedTime = TimerConfig.getUsedTime()
            val remainTime = allTime - usedTime
            displayUsedTime(remainTime)
        }
    }

    /**
     * Users who have ordered see neither label. Otherwise the big label with the connect colour is
     * shown when connected, and the small label with the not-connected colour in every other
     * state.
     */
    private fun displayUsedTime(remainTime: Long) {
        if (VpnConfig.hasUserOrdered()) {
            tvUsedTimeSmall?.visibility = View.GONE
            tvUsedTimeBig?.visibility = View.GONE
            return
        }
        val context = binding.root.context
        val formatTime = UITimerHelper.get().formatUsedTime(remainTime)
        val vpnState = ConnectStateManager.getConnectState()
        when (vpnState) {
            BaseService.CONNECTED -> {
                tvUsedTimeSmall?.visibility = View.GONE
                tvUsedTimeBig?.visibility = View.VISIBLE
                tvUsedTimeBig?.setTextColor(ContextCompat.getColor(context, R.color.homeTimeConnectColor))
                tvUsedTimeBig?.text = formatTime
            }

            else -> {
                tvUsedTimeSmall?.visibility = View.VISIBLE
                tvUsedTimeBig?.visibility = View.GONE
                tvUsedTimeSmall?.setTextColor(ContextCompat.getColor(context, R.color.homeTimeNotConnectColor))
                tvUsedTimeSmall?.text = formatTime
            }
        }
    }


    /**
     * CONNECTING and CONNECTED have their own text; any other state shows the off text.
     */
    private fun displayConnectHint() {
        val vpnState = ConnectStateManager.getConnectState()
        when (vpnState) {
            BaseService.CONNECTING -> {
                tvConnectHint.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_vpn_connecting)
            }

            BaseService.CONNECTED -> {
                tvConnectHint.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_vpn_on)
            }

            else -> {
                tvConnectHint.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_vpn_off)
            }
        }
    }

    /**
     * Strips a leading and trailing quote, then keeps names of up to 10 characters whole. Longer
     * names are cut to 9 characters plus an ellipsis, so "HomeNetwork5G" becomes "HomeNetwo…".
     */
    private fun displayNetworkNameState() {
        var name = VpnNetworkUtils.getNetworkName(binding.root.context).removePrefix("\"").removeSuffix("\"")
        if (name.length > 10) {
            name = name.substring(0, 9) + "…"
        }
        val vpnState = ConnectStateManager.getConnectState()
        when (vpnState) {
            BaseService.CONNECTED -> {
                tvNetworkNameState?.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_network_safe, name)
            }

            else -> {
                // When not connected, the label shows the no-internet text if there is no network
                // at all, and the unsafe text with the network name otherwise.
                if (!NetworkUtils.isNetworkConnected(binding.root.context)) {
                    tvNetworkNameState?.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_no_internet)
                } else {
                    tvNetworkNameState?.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_network_unsafe, name)
                }
            }
        }

    }

    /**
     * Only a loading animation that is already running gets the new colour; the next startAnim
     * call takes extendAnimColor anyway.
     */
    private fun changeExtendAnimColor() {
        if (isExtendLoading) {
            layoutExtendAnim?.setAnimColor(extendAnimColor)
        }
    }


    /**
     * Replaces the background with the shape resource for the current state, ending the look left
     * by any gradient animation.
     */
    private fun changeWindowBackground() {
        val vpnState = ConnectStateManager.getConnectState()

        val resource: Int = when (vpnState) {
            BaseService.CONNECTED -> R.drawable.shape_home_connect_bg

            else -> R.drawable.shape_home_not_connect_bg
        }
        binding.layoutParentContainer.setBackgroundResource(resource)
    }

    /**
     * Holds the most recent connect animation so that stopAnimBgColorFromRedToBlue can cancel it
     * once the connection resolves.
     */
    private var animatorSetForConnect: AnimatorSet? = null

    // 连接中或连接成功的背景
    private fun animBgColorFromRedToBlue() {
        // The animated int from 1 to 100 is only logged; animatedFraction, from 0 to 1, drives the
        // colour.
        val animator1 = ValueAnimator.ofInt(1, 100)
        animator1.addUpdateListener { animation ->
            LogUtils.e("HomeFragment", "animBgColorFromRedToBlue animator1:" + animation.animatedValue)

            val fraction = animation.animatedFraction
            // The background is read on every frame, and nothing changes unless it is a
            // GradientDrawable.
            val drawable: Drawable? = binding.layoutParentContainer.background
            if (drawable != null && drawable is GradientDrawable) {
                val colorArray = calculateGradientColor(fraction, redGradientStartColor, yellowGradientStartColor, redGradientEndColor, yellowGradientEndColor)
                drawable.colors = colorArray
            }
        }

        val animator2 = ValueAnimator.ofInt(1, 100)
        animator2.addUpdateListener { animation ->
            LogUtils.e("HomeFragment", "animBgColorFromRedToBlue animator2 animatedValue:" + animation.animatedValue)

            val fraction = animation.animatedFraction
            val drawable: Drawable? = binding.layoutParentContainer.background
            if (drawable != null && drawable is GradientDrawable) {
                val colorArray = calculateGradientColor(fraction, yellowGradientStartColor, greenGradientStartColor, yellowGradientEndColor, greenGradientEndColor)
                drawable.colors = colorArray
            }
        }

        val animator3 = ValueAnimator.ofInt(1, 100)
        animator3.addUpdateListener { animation ->
            LogUtils.e("HomeFragment", "animBgColorFromRedToBlue animator3:" + animation.animatedValue)

            val fraction = animation.animatedFraction
            val drawable: Drawable? = binding.layoutParentContainer.background
            if (drawable != null && drawable is GradientDrawable) {
                val colorArray = calculateGradientColor(fraction, greenGradientStartColor, blueGradientStartColor, greenGradientEndColor, blueGradientEndColor)
                drawable.colors = colorArray
            }
        }

        animatorSetForConnect = AnimatorSet()
        val animatorSet = animatorSetForConnect!!

        // On an AnimatorSet, setDuration applies to each child, so the three steps run 834 ms
        // each, about 2502 ms in total.
        animatorSet.playSequentially(animator1, animator2, animator3)
        animatorSet.duration = 834
        animatorSet.start()
    }

    /**
     * Cancelling leaves the gradient at whatever middle colours it had reached. Both connectState
     * branches then call changeWindowBackground to replace it.
     */
    private fun stopAnimBgColorFromRedToBlue() {
        LogUtils.e("HomeFragment", "animatorSetForConnect===")
        if (animatorSetForConnect != null) {
            if (animatorSetForConnect!!.isRunning) {
                LogUtils.e("HomeFragment", "animatorSetForConnect cancel")
                animatorSetForConnect!!.cancel()
            }
        }
    }


    // 从渐变蓝变成渐变红
    private fun animBgColorFromBlueToRed() {
        // Blends from the blue constants to the red constants over 1000 ms, starting from blue
        // whatever colours the drawable currently shows.
        val colorAnim = ValueAnimator.ofInt(1, 100)
        colorAnim.run {
            duration = 1000
            addUpdateListener { animation ->
                LogUtils.e("HomeFragment", "animBgColorFromBlueToRed animatedValue:" + animation.animatedValue)
                val fraction = animation.animatedFraction

                val drawable = binding.layoutParentContainer.background
                if (drawable != null && drawable is GradientDrawable) {
                    val colorArray = calculateGradientColor(fraction, blueGradientStartColor, redGradientStartColor, blueGradientEndColor, redGradientEndColor)
                    drawable.colors = colorArray
                }
            }
            start()
        }
    }

    /**
     * Returns the two stops for the gradient. A fraction of 0 gives the two "from" colours and 1
     * gives the two "to" colours.
     */
    private fun calculateGradientColor(fraction: Float, fromStartColor: Int, toStartColor: Int, fromEndColor: Int, toEndColor: Int): IntArray {
        val startColor = argbEvaluator.evaluate(fraction, fromStartColor, toStartColor) as Int
        val endColor = argbEvaluator.evaluate(fraction, fromEndColor, toEndColor) as Int

        return intArrayOf(startColor, endColor)
    }

    /**
     * In the billed layout the wave grows from 88dp to half the screen width, so 540px on a
     * 1080px-wide screen. In the ad layout it grows from 64dp to 142dp. An initial alpha of 102
     * out of 255 is about 40% opacity.
     */
    private fun animStartConnect() {
        waveView.visibility = View.VISIBLE
        val initialRadius: Float
        val maxRadius: Float
        val displayMetrics = binding.root.context.resources.displayMetrics
        if (VpnConfig.hasBilled()) {
            initialRadius = DensityUtil.dip2px(binding.root.context, 88f).toFloat()
            maxRadius = displayMetrics.widthPixels / 2f
        } else {
            initialRadius = DensityUtil.dip2px(binding.root.context, 64f).toFloat()
            maxRadius = DensityUtil.dip2px(binding.root.context, 142f).toFloat()
        }
        waveView.setInitialRadius(initialRadius)
                .setMaxRadius(maxRadius)
                .setDuration(2000)
                .setSpeed(500)
                .setStyle(Paint.Style.FILL)
                .setColor(Color.WHITE)
                .setInitialAlpha(102)
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    /**
     * INVISIBLE rather than GONE keeps the wave's space in the layout.
     */
    private fun stopConnectAnim() {
        waveView.stopImmediately()
        waveView.visibility = View.INVISIBLE
    }


    /**
     * CONNECTED leads to a disconnect; every other state leads to a connect. Either way the switch
     * is disabled here and is re-enabled only by connectState or by a failed onActivityResult.
     */
    override fun handleClickVpnSwitchView() {
        val connectState = ConnectStateManager.getConnectState()
        if (connectState == BaseService.CONNECTED) { // start 关闭
            FirebaseStatistics.onEvent("home_click_off")
            disconnectByHand = true
            btnVpnSwitch.isEnabled = false
            animBgColorFromBlueToRed()
            PrivateWifiApplication.getApp().stopService()
        } else { // start 连接
            // Without a network the click ends here, before the switch is disabled and before the
            // result ad is preloaded.
            if (!NetworkUtils.isNetworkConnected(binding.root.context)) {
                ToastHelper.longToast(PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_network_not_connected))
                return
            }

            FirebaseStatistics.onEvent("home_click_on")

            btnVpnSwitch.isEnabled = false
            tvConnectHint.text = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_vpn_connecting)

            animStartConnect()

            // VpnService.prepare returns an Intent when the user still has to grant consent and
            // null when consent is already held. The null case posts RESULT_OK to the main handler
            // so startService runs on the UI thread; non-VPN mode skips consent entirely.
            thread {
                if (BaseService.usingVpnMode) {
                    val intent = VpnService.prepare(binding.root.context)
                    if (intent != null) {
                        startActivityForResult(intent, 1)
                    } else {
                        PrivateWifiApplication.getApp().handler.post {
                            onActivityResult(1, Activity.RESULT_OK, null)
                        }
                    }
                } else {
                    PrivateWifiApplication.getApp().handler.post { startService() }
                }
            }
        }

        // Reached for both disconnects and connects, as long as the network check passed.
        if (activity != null) {
            ResultActivity.preLoadResultAd(activity!!)
        }
    }

    /**
     * Only request code 1 is handled. RESULT_OK starts the service, and any other result rolls the
     * UI back to the disconnected look and re-enables the switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            1 -> when (resultCode) {

                Activity.RESULT_OK -> startService()

                else -> {
                    stopConnectAnim()
                    changeWindowBackground()
                    changeVpnSwitchBackground()
                    btnVpnSwitch.isEnabled = true
                    displayConnectHint()
                    LogUtils.e("HomeActivity", "Failed to start VpnService: $data")
                }
            }
        }
    }

    /**
     * The shared refreshes run first for every state; the per-state work below relies on the
     * colour and text they set.
     */
    override fun connectState(state: Int) {
        changeVpnSwitchBackground()

        changeExtendStyle()

        changeUpgradeStyle()

        displayNetworkNameState()

        displayConnectHint()

        when (state) {

            BaseService.CONNECTED -> {

                FirebaseStatistics.onEvent("home_connect_success")

                VpnConfig.setFirstConnectOnTime(System.currentTimeMillis())

                stopConnectAnim()

                stopAnimBgColorFromRedToBlue()

                cbNetworkProtect?.isChecked = true

                btnVpnSwitch.isEnabled = true

                ivShield.visibility = View.VISIBLE

                // 设置连接成功后的背景色
                changeWindowBackground()

                // The connected result screen opens only for manual connects by non-billed users.
                if (connectByHand && !VpnConfig.hasBilled()) {
                    handleAfterConnected()
                }

                /* 发送事件，加载断开后的广告 */
                RxBus.get().post(LoadDisconnectAdEvent())

                /* 存储连接成功的次数 */
                VpnConfig.countConnected()

                StickyNotificationService.startForConenctOn(binding.root.context)

                NotificationHelper.cancelTimeRemindNotification(binding.root.context)

                // 显示时间
                displayUsedTime()

                // Timers start only on the first CONNECTED of a session and only for non-billed
                // users, so repeated CONNECTED callbacks do not restart them.
                if (!isConnect) {
                    /* 第一次开启连接，开启计时 */
                    if (!VpnConfig.hasBilled()) {
                        TimerService.startTimer(activity, TimerConfig.getUsedTime(), TimerConfig.getAllTime())
                        UITimerHelper.get().startTimer()
                    }

                    isConnect = true
                }
            }

            BaseService.STOPPED -> {
                FirebaseStatistics.onEvent("home_disconnect")

                StickyNotificationService.startForConenctOff(binding.root.context)

                // A STOPPED that arrives without a prior CONNECTED, such as a failed or cancelled
                // connect, still has the wave and connect gradient running; they are stopped here.
                if (!isConnect) {
                    stopConnectAnim()

                    stopAnimBgColorFromRedToBlue()
                }

                changeWindowBackground()

                if (disconnectByHand && !VpnConfig.hasBilled()) {
                    handleAfterDisconnected()
                }

                cbNetworkProtect?.isChecked = false

                btnVpnSwitch.isEnabled = true

                ivShield.visibility = View.GONE

                // The UI timer is stopped only when this session actually reached CONNECTED.
                if (isConnect) {
                    UITimerHelper.get().stopTimer() // 关闭定时，重置状态
                }

                displayUsedTime()

                // Clearing all three flags lets the next session start from a clean state.
                isConnect = false
                connectByHand = false // reset
                disconnectByHand = false // reset
            }

            // For state value 6, only a manual connect reacts: it logs the failure event, fades
            // the background to red and, for non-billed users, opens billing with argument 4.
            6 -> {
                if (connectByHand) {
                    FirebaseStatistics.onEvent("home_connect_failed")

                    animBgColorFromBlueToRed()

                    if (!VpnConfig.hasBilled()) {
                        NewBillingActivity.start(activity, 4)
                    }
                }
            }
        }
    }

    private fun handleAfterConnected() {
        ResultActivity.start(activity, 1)
    }

    private fun handleAfterDisconnected() {
        ResultActivity.start(activity, 0)
    }


    /**
     * Shows a toast and stops when there is no network. Otherwise it logs the click and reloads
     * the reward ad.
     */
    override fun loadRewardedVideoAd() {
        if (!NetworkUtils.isNetworkConnected(binding.root.context)) {
            ToastHelper.longToast(PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_network_not_connected))
            return
        }

        FirebaseStatistics.onEvent("extend_clickable_click")

        // Extend stays unclickable until onExtendAnim reports the stop. An outer extend dialog
        // destroys the shared ad when it closes, so it is created again here first.
        AdmobRewardLoader.get().init(activity!!)
        AdmobRewardLoader.get().loadReward(true)
        llExtend?.isClickable = false
    }

    /**
     * The isAdded guard covers reward callbacks that arrive after the fragment has been detached.
     * While loading, the animation takes the place of the extend button.
     */
    private fun startExtendLoading() {
        if (!isAdded) {
            return
        }

        isExtendLoading = true
        layoutExtendAnim?.visibility = View.VISIBLE
        layoutExtendAnim?.startAnim(extendAnimColor)
        llExtend?.visibility = View.GONE
    }

    /**
     * Reverses startExtendLoading: the loading animation is hidden and the extend button is shown
     * again.
     */
    private fun stopExtendLoading() {
        if (!isAdded) {
            return
        }

        isExtendLoading = false
        layoutExtendAnim?.stopAnim()
        layoutExtendAnim?.visibility = View.GONE
        llExtend?.visibility = View.VISIBLE
    }

    override fun handleUpgrade() {
        NewBillingActivity.start(activity)
    }

    /**
     * The kill-process broadcast is sent only when the session was connected and an activity is
     * still attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (isConnect) {
            if (activity != null) {
                val i = Intent("com.github.shadowsocks.TIMER_KILL_PROCESS")
                activity!!.sendBroadcast(i)
            }
        }

        // Cleared so that a recreated view starts the timers again on its next CONNECTED.
        isConnect = false

        RxBus.get().unregister(this)
        ConnectStateManager.getInstance().removeVpnConnectStateListener(this)
        AdmobRewardLoader.get().removeCustomListener(this)

        // UI线程的定时
        UITimerHelper.get().removeListener(onUITimerListener)
    }


    /**
     * Assigned in initData. Reading it in onDestroyView before initData has run would throw.
     */
    private lateinit var onUITimerListener: OnUITimerListener

    /**
     * 升级动画
     */
    override fun upgradeAnim() {
        // Does nothing in the no-ad layout. It rocks the view 0 to 5 to 0 degrees for 120 ms, plus
        // 5 reversed repeats. On the end of that burst it schedules one more start 1500 ms later
        // and removes its listener, so each call gives two bursts in all.
        val upgradeView = llUpgrade ?: return

        //参数1 为要旋转的View 参数二为旋转属性 参数三为旋转角度的关键帧
        val animator = ObjectAnimator.ofFloat(upgradeView, "rotation", 0f, 5f, 0f)
        animator.duration = 120
        animator.repeatCount = 5
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.interpolator = BounceInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                upgradeView.postDelayed(object : Runnable {
                    override fun run() {
                        animator.start()
                        upgradeView.removeCallbacks(this)
                    }
                }, 1500)
                animator.removeListener(this)
            }
        })

        animator.start()
    }

    /**
     * The extend click takes the same path as loadRewardedVideoAd.
     */
    override fun onClickExtend() {
        loadRewardedVideoAd()
    }

    private fun showExtendGuidePrompt() {
    }

    private fun showExtendGuidePrompt(content: String) {

    }

    /**
     * Logs the event name as written, then shakes the upgrade button.
     */
    override fun onDisableClickExtend() {

        FirebaseStatistics.onEvent("extend_unlickable_click")

        val content = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_extend_disable)
        showExtendGuidePrompt(content)

        upgradeAnim()
    }

    /**
     * Re-checks reward availability after a reward flow. When no more ads can be requested,
     * extendAnimColor becomes 4; views pick it up on their next restyle.
     */
    private fun judgeRewardAdsCount() {
        setExtendVisibility()
        if (!UserStateManager.isReqRewardAdsEnable()) {
            extendAnimColor = 4
            val toastContent = PrivateWifiApplication.getApp().deviceContext.getString(R.string.home_extend_disable)
            showExtendGuidePrompt(toastContent)
            upgradeAnim()
        }
    }

    /**
     * The stop path waits until at least 2000 ms have passed since loadTime. If fewer have passed,
     * it waits a full 2000 ms more: a load that ended 500 ms after loadTime is released 2500 ms
     * after it. Clickability and the button both come back together.
     */
    override fun onExtendAnim(isShouldStart: Boolean, loadTime: Long) {
        if (isShouldStart) {
            startExtendLoading()
        } else {
            if (System.currentTimeMillis() - loadTime > 2000) {
                llExtend?.isClickable = true
                stopExtendLoading()

            } else {
                llExtend?.postDelayed(Runnable {
                    llExtend?.isClickable = true
                    stopExtendLoading()
                }, 2000)
            }
        }
    }

    /**
     * While connected the reward loader's timer is restarted; in any other state the UI timer is
     * reinitialised instead.
     */
    override fun onRewardIsSuc() {
        if (ConnectStateManager.getConnectState() == BaseService.CONNECTED) {
            AdmobRewardLoader.get().reStartTimer()
        } else {
            UITimerHelper.get().reInitTimer()
        }

        setExtendVisibility()
    }

    /**
     * After 200 ms, if a reward was earned while the app is in the foreground, it posts type 1
     * without moving to the back. subscribeMoveTaskToBackEvent here then opens the inner success
     * dialog.
     */
    override fun onRewardClose() {
        binding.root.postDelayed(object : Runnable {
            override fun run() {
                binding.root.removeCallbacks(this)
                if (RewardState.isGetReward && RewardState.isActivityForeground) {
                    val eventPostType = 1 // 首页发给外层页面
                    val needTaskToBack = false // 不需要调用taskToBack()

                    RxBus.get().post(MoveTaskToBackEvent(needTaskToBack, eventPostType))
                }
                judgeRewardAdsCount()
            }
        }, 200)
    }

    /**
     * Handles a completed order. Besides the user property and timer reset, it removes every
     * UITimerHelper listener, this fragment's included.
     */
    @Subscribe
    fun subscribeUserOrderEvent(event: UserOrderEvent) {
        // 更新Firebase的用户属性
        val context = binding.root.context
        FirebaseUserPropertyManager.setUserProperty(context)

        UserStateManager.resetTimeByOrder()
        UITimerHelper.get().stopTimer()
        UITimerHelper.get().removeAllListener()

        // The layout is chosen again by hasBilled, so the screen can move to the no-ad layout
        // without recreating the fragment.
        inflateViewStub()

        displayConnectHint()

        displayNetworkNameState()

        changeVpnSwitchBackground()

        // The action string is sent as it stands, only while an activity is attached.
        if (activity != null) {
            activity!!.sendBroadcast(Intent("com.github.shadowsocks.ORDDER_CLOSE"))
        }
    }

    @Subscribe
    fun subscribeHomeNavChangedEvent(event: HomeNavChangedEvent) {
        initNavRedPot()
    }

    /**
     * Treated the same as a successful reward.
     */
    @Subscribe
    fun subscribeUpdateUserStatusEvent(event: UpdateUserStatusEvent) {
        onRewardIsSuc()
    }

    /**
     * Clearing the out-free-time flag makes displayUsedTime go back to computing from TimerConfig.
     * Reward availability is re-checked 200 ms later.
     */
    @Subscribe
    fun subscribeOutExtendRewardSucEvent(event: OutExtendRewardSucEvent) {
        /* 外层延长广告的success事件 */
        VpnConfig.setUseOutFreeTime(false)
        onRewardIsSuc()
        binding.root.postDelayed(object : Runnable {
            override fun run() {
                binding.root.removeCallbacks(this)
                judgeRewardAdsCount()
            }
        }, 200)
    }

    /**
     * Moves the task to the back only when the event asks for it and an activity is attached. Post
     * types 1 to 5 each open a different success dialog, and any other value opens none.
     */
    @Subscribe
    fun subscribeMoveTaskToBackEvent(event: MoveTaskToBackEvent) {
        val c = binding.root.context
        if (c != null) {
            val needTaskToBack = event.mNeedTaskToBack
            if (needTaskToBack) {
                if (activity != null) {
                    activity!!.moveTaskToBack(false)
                }
            }

            val eventPostType = event.mRewardPostType
            when (eventPostType) {
                1 -> ExtendSuccessDialogActivity.startInner(c)
                2 -> ExtendSuccessDialogActivity.startHasTime(c)
                3 -> ExtendSuccessDialogActivity.startNoTime(c, "from_app_protect")
                4 -> ExtendSuccessDialogActivity.startNoTime(c, "from_network")
                5 -> ExtendSuccessDialogActivity.startNoTime(c)
            }
        }
    }


    /**
     * Each home-ad click event requests a fresh home ad.
     */
    @Subscribe
    fun subscribeHomeAdClickEvent(event: HomeAdClickEvent) {
        LogUtils.e("HomeFragment", "subscribeEventForHomeAdClicked")
        loadHomeAd()
    }

}
