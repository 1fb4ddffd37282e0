/*
 * Shows a guide screen with this app's icon, label and a hint that includes the label, and closes
 * when OK is pressed.
 */
package com.github.shadowsocks.protect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.shadowsocks.PrivateWifiApplication;
import com.github.shadowsocks.databinding.ActivityProtectGrantGuideBinding;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ProtectGrantGuideActivity extends AppCompatActivity {
    private ActivityProtectGrantGuideBinding binding;

    public static void start(Activity context) {
        Intent starter = new Intent(context, ProtectGrantGuideActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_protect_grant_guide);
        // The package name is read from the application's device context instead of from this
        // activity.
        String packageName = PrivateWifiApplication.Companion.getApp().getDeviceContext().getPackageName();
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            String appName = pm.getApplicationLabel(info).toString();
            binding.appName.setText(appName);
            binding.icon.setImageDrawable(info.loadIcon(pm));
            binding.hint.setText(getResources().getString(R.string.app_protect_grant_guide_hint, appName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing simply returns to the caller; no result is set.
                finish();
            }
        });
    }
}
