package com.github.shadowsocks.home

import com.github.shadowsocks.manager.UserStateManager
import com.github.shadowsocks.utils.ToastHeightUtils
import com.sydetec.common.android.DensityUtil
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics
import com.wifi.vpn.privacy.encryption.secure.proxy.R

/**
 * Turns home-screen clicks into view actions, asking UserStateManager which action a click should
 * lead to.
 */
class HomePresenter(private val mvpView: HomeContract.MvpView) : HomeContract.Presenter {

    override fun subscribe() {}

    override fun onClickDrawerOpen() {
        mvpView.openNav()
    }

    override fun onClickExtend() {
        // When rewarded-ad requests are allowed the view runs its extend action; otherwise it is
        // told that extending is disabled.
        if (UserStateManager.isReqRewardAdsEnable()) {
            mvpView.onClickExtend()
        } else {
            mvpView.onDisableClickExtend()
        }
    }

    override fun onClickVpnSwitchView() {
        val todayVpnEnable = UserStateManager.isTodayVpnEnable()
        if (todayVpnEnable) {
            mvpView.handleClickVpnSwitchView()
        } else {
            mvpView.upgradeAnim()
            mvpView.loadRewardedVideoAd()
            ToastHeightUtils.showToast(mvpView.getContext()?.getString(R.string.string_today_time_over), DensityUtil.dip2px(mvpView.getContext(), 140f))
        }
    }

    override fun onClickUpgrade() {
        // The analytics event is logged before the view handles the upgrade.
        FirebaseStatistics.onEvent("home_click_upgrade", null)
        mvpView.handleUpgrade()
    }
}
