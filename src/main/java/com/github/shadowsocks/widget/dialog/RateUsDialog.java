/*
 * Shows a rating dialog in which the chosen star count drives both the hint text and an analytics
 * event. The constructor inflates the bound layout and sizes the window. onCreate then fills in
 * the optional hint and wires three listeners that share the star field. A five-star choice closes
 * this dialog and opens the five-star dialog at once. Lower ratings wait for the submit button,
 * which records the rating, marks the app as rated and opens the in-app feedback page.
 */
package com.github.shadowsocks.widget.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.github.shadowsocks.activity.WebActivity;
import com.github.shadowsocks.config.VpnConfig;
import com.github.shadowsocks.databinding.DialogRateUsBinding;
import com.github.shadowsocks.utils.NetUtils;
import com.sydetec.common.android.SystemUtils;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.sydetec.suandroidbase.utils.ToastHelper;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;
import com.willy.ratingbar.BaseRatingBar;

public class RateUsDialog extends AppCompatDialog {
    /**
     * Data-binding object inflated in the constructor, so its views exist before onCreate wires
     * the listeners.
     */
    private DialogRateUsBinding mBinding;
    private String hintText;
    /**
     * Last rating picked. It stays 0 until the bar reports a change, and submit treats 0 the same
     * as one star.
     */
    private float  star = 0;

    public RateUsDialog(Context context, String hintText) {
        super(context, R.style.UpgradeDialogTheme);
        this.hintText = hintText;
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_rate_us, null, false);
        setContentView(mBinding.getRoot());

        WindowManager.LayoutParams paramsWindow = getWindow().getAttributes();
        paramsWindow.width = getWindowWidth();

        // The back key closes the dialog, but taps outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns 90% of the shorter screen side, so the width is the same in portrait and landscape.
     * For a 1080x1920 screen that is 0.9 * 1080 = 972 pixels. Subclasses may override it.
     */
    protected int getWindowWidth() {
        float percent = 0.9f;
        WindowManager wm = getWindow().getWindowManager();
        final int screenWidth = SystemUtils.getScreenWidth(wm);
        final int screenHeight = SystemUtils.getScreenHeight(wm);
        return (int) (percent * (screenWidth > screenHeight ? screenHeight : screenWidth));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a caller-supplied hint, the layout's own hint text stays.
        if (!TextUtils.isEmpty(hintText)) {
            mBinding.hint.setText(hintText);
        }
        mBinding.ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {
                // Any rating enables submit and swaps the general hint for the per-star hint.
                mBinding.btnSubmit.setEnabled(true);
                mBinding.hint.setVisibility(View.GONE);
                mBinding.starHint.setVisibility(View.VISIBLE);
                star = rating;
                // A rating of 0 gets the same hint as one star.
                if (rating == 1f || rating == 0f) {
                    mBinding.starHint.setText(R.string.rate_us_star_one_hint);
                } else if (rating == 2) {
                    mBinding.starHint.setText(R.string.rate_us_star_two_hint);
                } else if (rating == 3) {
                    mBinding.starHint.setText(R.string.rate_us_star_three_hint);
                } else if (rating == 4) {
                    mBinding.starHint.setText(R.string.rate_us_star_four_hint);
                } else if (rating == 5) {
                    // Five stars skip the submit step: the event is logged here and this dialog is
                    // replaced by the five-star dialog.
                    FirebaseStatistics.onEvent("rate_us_five_star", null);
                    dismiss();
                    RateUsFiveStarDialog.showRating(getContext());
                }
            }
        });
        mBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("rate_us_no_thanks", null);
                dismiss();
            }
        });
        mBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A star value outside 0 to 4 logs no star event, but the steps below still mark
                // the app as rated and open feedback.
                if (star == 0 || star == 1f) {
                    FirebaseStatistics.onEvent("rate_us_one_star", null);
                } else if (star == 2) {
                    FirebaseStatistics.onEvent("rate_us_two_star", null);
                } else if (star == 3) {
                    FirebaseStatistics.onEvent("rate_us_three_star", null);
                } else if (star == 4) {
                    FirebaseStatistics.onEvent("rate_us_four_star", null);
                }
                VpnConfig.Companion.setHasRateUs();
                ToastHelper.shortToast(R.string.rate_us_toast);
                // The button parameter is joined with '&', so it is appended after the query
                // string that appendPublicParams returns.
                WebActivity.start(getContext(), NetUtils.INSTANCE.appendPublicParams("https://app.example/feedback") + "&button=%2300C9B4", getContext().getResources().getString(R.string.toolbar_title_feedback));
                dismiss();
            }
        });
    }

    /**
     * Logs a show event before building and showing a new dialog, so each call is counted even if
     * the dialog is closed right away.
     */
    public static void showRating(Context context, String hintText) {
        FirebaseStatistics.onEvent("rate_us_show", null);
        RateUsDialog   dialog = new RateUsDialog(context, hintText);
        dialog.show();
    }
}
