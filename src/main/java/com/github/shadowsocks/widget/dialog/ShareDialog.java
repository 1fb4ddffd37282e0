/*
 * Four share buttons all route to one onClick. It maps the clicked view to a numeric target and
 * passes that, with the activity and the model, to ShareUtils. The dialog closes before the share
 * call.
 */
package com.github.shadowsocks.widget.dialog;

import android.app.Activity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.github.shadowsocks.ad.IModel;
import com.github.shadowsocks.share.ShareUtils;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

/**
 * Lets the user share the model through the system share sheet, Facebook or Messenger, or copy
 * its link.
 */
public class ShareDialog extends AppCompatDialog implements View.OnClickListener {
    private final Activity mActivity;
    private final IModel mModel;

    public ShareDialog(Activity activity, IModel model) {
        super(activity, R.style.UpgradeDialogTheme);
        mActivity = activity;
        mModel = model;
        // Content is set before the findViewById calls, which would otherwise return null.
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_system).setOnClickListener(this);
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_messenger).setOnClickListener(this);
        findViewById(R.id.share_copy_link).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int target;
        int id = v.getId();
        // Target 1 is the system sheet, 2 Facebook and 3 Messenger. Anything else, including the
        // copy-link button, is 4.
        if (id == R.id.share_system) {
            target = 1;
        } else if (id == R.id.share_facebook) {
            target = 2;
        } else if (id == R.id.share_messenger) {
            target = 3;
        } else {
            target = 4;
        }
        // Dismissed before ShareUtils runs, so the dialog is gone whatever the share call does.
        dismiss();
        ShareUtils.share(mActivity, mModel, target);
    }
}
