/*
 * Forwards a clicked list row to the app-list presenter, which decides how the row's check state
 * changes. The handler keeps no state other than that presenter.
 */
package com.github.shadowsocks.protect.mvp.vm;

import com.github.shadowsocks.protect.model.ProtectAppWrapper;
import com.github.shadowsocks.protect.mvp.contract.ProtectAppListContract;

public class ProtectAppWrapperActionHandler {
    private ProtectAppListContract.Presenter mPresenter;
    public ProtectAppWrapperActionHandler(ProtectAppListContract.Presenter presenter) {
        mPresenter = presenter;
    }
    public void itemClicked(ProtectAppWrapper protectAppWrapper) {
        mPresenter.updateCheckState(protectAppWrapper);
    }
}
