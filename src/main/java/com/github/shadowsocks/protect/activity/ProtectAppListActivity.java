/*
 * Screen that lists apps for app protection, with a master switch at the top. The activity is the
 * MVP view: it builds the presenter, hands it to the adapter, and calls subscribe(), which drives
 * startLoading/endLoading and pushes the list back through setProtectAppWrapperList. Row state
 * changes come back through updateCheckState. Toggling the switch stores the setting and may open
 * the protect dialog.
 */
package com.github.shadowsocks.protect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.github.shadowsocks.base.BaseActivity;
import com.github.shadowsocks.manager.UserStateManager;
import com.github.shadowsocks.protect.adapter.ProtectAppListAdapter;
import com.github.shadowsocks.protect.config.AppProtectConfig;
import com.github.shadowsocks.protect.model.ProtectAppWrapper;
import com.github.shadowsocks.protect.mvp.contract.ProtectAppListContract;
import com.github.shadowsocks.protect.mvp.presenter.ProtectAppListPresenter;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import java.util.List;

/**
 * App保护正式列表页面
 */
public class ProtectAppListActivity extends BaseActivity implements ProtectAppListContract.MvpView {
    private SwitchCompat mSwitch;
    private ProtectAppListAdapter mAdapter;
    private SwipeRefreshLayout mSrf;
    private RecyclerView mRlv;
    private ProtectAppListContract.Presenter mPresenter;

    /**
     * When AppProtectConfig asks for the guide dialog, that activity opens instead of this list.
     */
    public static void startAndGuide(Context context) {
        if (AppProtectConfig.Companion.isShowAppProtectDialog()) {
            AppProtectDialogActivity.Companion.start(context);
        } else {
            Intent starter = new Intent(context, ProtectAppListActivity.class);
            context.startActivity(starter);
        }
    }

    /**
     * Delegates to startAndGuide, so callers always go through the dialog check.
     */
    public static void start(Context context) {
        startAndGuide(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.toolbar_title_app_protect_list);
        setContentView(R.layout.activity_protect_app_list);
        init();
    }

    private void init() {
        mSwitch = findViewById(R.id.switch_open);
        mRlv = findViewById(R.id.recycler_view);
        mSrf = findViewById(R.id.swipe_layout);

        // The initial state comes from UserStateManager.isRealOpenAppProtect, while onNewIntent
        // later resyncs from AppProtectConfig.isOpenAppProtect.
        mSwitch.setChecked(UserStateManager.isRealOpenAppProtect(this));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FirebaseStatistics.onEvent("appProtectlist_click_selected");
                } else {
                    FirebaseStatistics.onEvent("appProtectlist_click_cancle_selected");

                }
                // The setting is stored on every toggle, including the programmatic setChecked in
                // onNewIntent when the value differs.
                AppProtectConfig.Companion.setOpenAppProtect(isChecked);
                if (AppProtectDialogActivity.Companion.isShowMe(ProtectAppListActivity.this)) {
                    AppProtectDialogActivity.Companion.start(ProtectAppListActivity.this);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRlv.setLayoutManager(manager);

        // The presenter must exist before the adapter, because each app row's action handler is
        // built from it.
        mPresenter = new ProtectAppListPresenter(this);
        mAdapter = new ProtectAppListAdapter(mPresenter);
        mRlv.setAdapter(mAdapter);

        // Called last, after the adapter is attached, so list results have somewhere to go.
        mPresenter.subscribe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSwitch.setChecked(AppProtectConfig.Companion.isOpenAppProtect());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startLoading() {
        mSrf.setRefreshing(true);
    }

    @Override
    public void endLoading() {
        mSrf.setRefreshing(false);
        // Turning off swipe refresh after the first load stops users from pulling to refresh
        // again.
        mSrf.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 222 with RESULT_OK reloads the list; any other result, including a
        // cancelled one, closes this screen.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            mPresenter.subscribe();
        } else {
            finish();
        }
    }

    @Override
    public void setProtectAppWrapperList(List<? extends ProtectAppWrapper> wrapperList) {
        // The cast is unchecked; the adapter stores this list reference as it is.
        mAdapter.setAppWrapperList((List<ProtectAppWrapper>) wrapperList);
    }

    @Override
    public void updateCheckState(ProtectAppWrapper wrapper) {
        mAdapter.updateAppState(wrapper);
    }
}
