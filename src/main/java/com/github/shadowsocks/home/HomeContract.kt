/*
 * Pairs the home screen's MVP interfaces: the view forwards user clicks to the presenter, and the
 * presenter answers by calling the view's UI actions.
 */
package com.github.shadowsocks.home

import com.github.shadowsocks.base.BasePresenter
import com.github.shadowsocks.base.IBaseView

object HomeContract {

    interface MvpView : IBaseView<Presenter> {

        fun handleClickVpnSwitchView()

        fun handleUpgrade()

        fun loadRewardedVideoAd()

        fun onClickExtend()

        fun onDisableClickExtend()

        fun openNav()

        fun upgradeAnim()
    }

    interface Presenter : BasePresenter {

        fun onClickVpnSwitchView()

        fun onClickUpgrade()

        fun onClickExtend()

        fun onClickDrawerOpen()
    }
}
