/*
 * Shows a short toast pinned to the bottom of the screen at a caller-chosen height, reusing one
 * lazily built toast with a custom layout and falling back to a plain toast if that path throws.
 */
package com.github.shadowsocks.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sydetec.suandroidbase.SUApplication;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class ToastHeightUtils {
    /**
     * Built once and reused, so each call overwrites its text and duration.
     */
    private static Toast mToast;

    public static void showToast(String text, int height) {
        showToast(text, Toast.LENGTH_SHORT, true, height);
    }

    private static final void showToast(String text, int duration, boolean isBelow, int height) {
        if (!isBelow) {
            Toast.makeText(SUApplication.getAppContext(), text, duration).show();
        } else {
            try {
                Toast toast = getToast();
                // setText needs the custom layout to hold a view with the system message id,
                // otherwise it throws and the catch below shows a plain toast instead.
                toast.setText(text);
                toast.setDuration(duration);

                // height is the y offset in pixels from the bottom edge.
                toast.setGravity(Gravity.BOTTOM, 0, height);
                toast.show();
            } catch (Exception ex) {
                Toast.makeText(SUApplication.getAppContext(), text, duration).show();
            }
        }
    }

    private static Toast getToast(){
        if (mToast == null){
            Context context = SUApplication.getAppContext();
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.transient_notification, null);
            mToast.setView(layout);
        }

        return mToast;
    }
}
