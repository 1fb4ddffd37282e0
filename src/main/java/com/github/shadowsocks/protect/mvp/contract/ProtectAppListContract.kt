/*
 * Pairs a presenter that toggles one app's protection state with a view that shows and hides
 * loading, receives the full wrapper list and redraws a single wrapper.
 */
package com.github.shadowsocks.protect.mvp.contract

import com.github.shadowsocks.base.BasePresenter
import com.github.shadowsocks.base.IBaseView
import com.github.shadowsocks.protect.model.ProtectAppWrapper

class ProtectAppListContract {

    interface Presenter : BasePresenter {

        fun updateCheckState(wrapper: ProtectAppWrapper)
    }

    interface MvpView : IBaseView<Presenter> {
        fun startLoading()
        fun endLoading()
        fun updateCheckState(wrapper: ProtectAppWrapper)

        fun setProtectAppWrapperList(lockAppList: List<ProtectAppWrapper>)
    }
}
