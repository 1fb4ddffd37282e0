/*
 * Dialog that offers an app upgrade, built from a data-bound layout with a title, a message, a
 * skip button and an upgrade button. The constructor inflates the layout and sets the window width
 * to 90% of the screen's shorter side. Callers chain the setters to fill in the text and the click
 * handlers, then show the dialog.
 */
package com.github.shadowsocks.upgrade;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.github.shadowsocks.databinding.DialogUpgradeBinding;
import com.sydetec.common.android.SystemUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class UpgradeDialog extends AppCompatDialog {
    private DialogUpgradeBinding mBinding;

    public UpgradeDialog(Context context) {
        super(context, R.style.UpgradeDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, because setContentView attaches the root to the dialog's
        // window.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_upgrade, null, false);
        setContentView(mBinding.getRoot());

        WindowManager.LayoutParams paramsWindow = getWindow().getAttributes();
        // Only the width is changed; the other window attributes keep the values set by the dialog
        // theme.
        paramsWindow.width = getWindowWidth();
    }

    /**
     * Uses the shorter screen side so the dialog fits in both orientations; for example, 1080x1920
     * gives 0.9 × 1080 = 972 px.
     */
    private int getWindowWidth() {
        float percet = 0.9f;
        WindowManager wm = getWindow().getWindowManager();
        int screenWidth = SystemUtils.getScreenWidth(wm);
        int screenHeight = SystemUtils.getScreenHeight(wm);
        return (int) (screenWidth > screenHeight
                ? screenHeight * percet
                : screenWidth * percet);
    }

    public UpgradeDialog setContentTitle(String text) {
        mBinding.title.setText(text);
        return this;
    }

    public UpgradeDialog setContentMessage(String text) {
        mBinding.message.setText(text);
        return this;
    }

    /**
     * Replaces any earlier handler for the skip button. The dialog has no dismiss call of its own,
     * so the listener must close it if needed.
     */
    public UpgradeDialog setNegativeButton(View.OnClickListener listener) {
        mBinding.buttonSkip.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the upgrade button's handler; as with skip, the dialog is closed only if the listener
     * does so.
     */
    public UpgradeDialog setPositiveButton(View.OnClickListener listener) {
        mBinding.buttonUpgrade.setOnClickListener(listener);
        return this;
    }

}
