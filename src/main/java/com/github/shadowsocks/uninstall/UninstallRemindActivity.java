/*
 * Full-screen reminder shown when an app is uninstalled, built from the "name" and "size" intent
 * extras. It shows an ad layout or a plain layout depending on whether the "AD_UNINSTALL_DIALOG"
 * slot is enabled. The close button ends the activity, and each creation stores the uninstall
 * reminder time through InstallConfig.
 */
package com.github.shadowsocks.uninstall;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.shadowsocks.ad.AdManager;
import com.github.shadowsocks.ad.view.FloatAdView;
import com.github.shadowsocks.base.BaseActivity;
import com.github.shadowsocks.databinding.ActivityUninstallBinding;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class UninstallRemindActivity extends BaseActivity {

    @Override
    protected boolean isNeedCustomLayout() {
        return true;
    }
    /**
     * content and btnClose are set by initView from whichever layout is made visible.
     */
    private ActivityUninstallBinding binding;
    private TextView content;
    private ImageView btnClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uninstall);

        // Has to come before the text and listener are set below; otherwise content and btnClose
        // are still null.
        initView();

        String newTitle = getIntent().getStringExtra("name");
        String newSize = getIntent().getStringExtra("size");
        // Puts the app name and size into the uninstall hint; a missing extra is formatted as
        // "null".
        String AppRemindHint = getResources().getString(R.string.uninstall_remind_hint, newTitle, newSize);

        // Html.fromHtml renders any markup in the resource string, such as bold text around the
        // name.
        content.setText(Html.fromHtml(AppRemindHint));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Recorded on each onCreate, including one caused by a configuration change.
        InstallConfig.saveLastUninstallDialogShowTime();
    }

    /**
     * Chooses the ad or no-ad layout from the ad switch and wires content and btnClose to that
     * layout's views.
     */
    private void initView() {
        if(!AdManager.Companion.isADEnable("AD_UNINSTALL_DIALOG")){
            binding.adsLayout.getRoot().setVisibility(View.GONE);
            binding.noAdsLayout.getRoot().setVisibility(View.VISIBLE);

            content = binding.noAdsLayout.content;
            btnClose = binding.noAdsLayout.btnClose;

        }else {
            binding.adsLayout.getRoot().setVisibility(View.VISIBLE);
            binding.noAdsLayout.getRoot().setVisibility(View.GONE);

            content = binding.adsLayout.content;
            btnClose = binding.adsLayout.btnClose;

            inflateAd();
        }
    }

    /**
     * Asks AdManager to fill the ad card of the ad layout for the "AD_UNINSTALL_DIALOG" slot, but
     * only while that slot is enabled.
     */
    private void inflateAd(){
        FloatAdView adView = binding.adsLayout.adCard;
        if(!AdManager.Companion.isADEnable("AD_UNINSTALL_DIALOG")){
            return;
        }
        AdManager.Companion.get().inflateAd(adView, "AD_UNINSTALL_DIALOG",true);

    }
}
