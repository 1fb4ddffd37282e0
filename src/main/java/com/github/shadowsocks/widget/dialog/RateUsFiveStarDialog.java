/*
 * A data-bound dialog: the constructor inflates and sets the layout, and onCreate, which runs on
 * the first show, attaches the button listeners. Cancel only dismisses. Submit records the rating
 * through VpnConfig, opens this app's store listing and dismisses. showRating builds a fresh
 * dialog on each call, so repeated calls stack separate dialogs.
 */
package com.github.shadowsocks.widget.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.databinding.DialogRateUsFiveStarBinding;
import com.sydetec.common.android.IntentUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

/**
 * Thanks the user for five stars and offers to rate the app on the store.
 */
public class RateUsFiveStarDialog extends AppCompatDialog {
    private DialogRateUsFiveStarBinding mBinding;

    public RateUsFiveStarDialog(Context context) {
        super(context, R.style.UpgradeDialogTheme);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_rate_us_five_star, null, false);
        setContentView(mBinding.getRoot());
        // The back key can dismiss it, but a tap outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the store is opened, so the flag is set whatever the launch
                // does.
                VpnConfig.Companion.setHasRateUs();
                // The listing is addressed by this app's own package name, read at run time.
                IntentUtils.launchByUri(getContext(), "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                dismiss();
            }
        });
    }

    public static void showRating(Context context) {
        new RateUsFiveStarDialog(context).show();
    }
}
