/*
 * Renders a picker with three billing plans (monthly, six months, year), inflated from
 * view_select_billing into this FrameLayout, and keeps one plan highlighted. A tap on a plan
 * container, or a call to setDefaultSelect, runs one of the select methods. Each select method
 * recolours every plan's texts, sets card elevations, toggles the discount badges, reports a plan
 * code to the registered SelectBillingListener and animates the bottom line's translationX. The
 * line's start and end come from mLastSelectPosition and mCurSelectPosition, turned into pixels
 * from the view width and the number of visible plan containers.
 */
package com.github.shadowsocks.billing.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.shadowsocks.widget.ErrorTextView;
import com.github.shadowsocks.widget.TextViewPlus;
import com.sydetec.common.android.DensityUtil;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

/**
 * The view is its own click listener for the three plan containers, and onClick tells them apart
 * by view id.
 */
public class SelectBillingLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Discount badges start hidden and are shown with a pop animation only when the six-month or
     * year plan is selected.
     */
    private TextView mLayoutDiscountSixMonths;
    private TextView mLayoutDiscountYear;
    /**
     * The indicator line that the select methods slide sideways by animating its translationX.
     */
    private View mBottomBlueLine;
    private CardView mLayoutYear;
    private RelativeLayout mLayoutSixMonths;
    private CardView mLayoutMonthly;
    private TextViewPlus mTvYearTip;
    private TextViewPlus mTvYearPrice;
    private TextViewPlus mTvYearBottom;
    private TextViewPlus mTvSixMonthsTip;
    private TextViewPlus mTvSixMonthsPrice;
    private TextViewPlus mTvSixMonthsBottom;
    private TextViewPlus mTvMonthlyTip;
    private TextViewPlus mTvMonthlyPrice;
    private TextViewPlus mTvMonthlyBottom;
    private TextViewPlus mTvYearTips;
    /**
     * Coloured through setErrorAndTextColor rather than setTextColor, unlike the other year texts.
     */
    private ErrorTextView mTvYearOrigin;

    public SelectBillingLayout(@NonNull Context context) {
        this(context, null);
    }

    public SelectBillingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init has to run before the listeners are set, because it is what assigns the three
        // container fields.
        init(context);
        mLayoutSixMonths.setOnClickListener(this);
        mLayoutYear.setOnClickListener(this);
        mLayoutMonthly.setOnClickListener(this);
    }
    private void init(Context c) {
        // Inflating with this as the parent attaches the layout as a child, so root and this
        // search the same view tree.
        View root = View.inflate(c, R.layout.view_select_billing, this);
        mLayoutDiscountSixMonths = root.findViewById(R.id.layout_discount_six_months);
        mLayoutDiscountYear = root.findViewById(R.id.layout_discount_year);
        mBottomBlueLine = root.findViewById(R.id.bottom_blue_line);
        mLayoutMonthly = root.findViewById(R.id.layout_monthly);
        mLayoutSixMonths = root.findViewById(R.id.layout_six_months);
        mLayoutYear = root.findViewById(R.id.layout_year);

        // INVISIBLE keeps the badges' layout space. No plan is highlighted until a select method
        // runs.
        mLayoutDiscountSixMonths.setVisibility(View.INVISIBLE);
        mLayoutDiscountYear.setVisibility(View.INVISIBLE);
        mTvSixMonthsTip = findViewById(R.id.tv_six_months_tip);
        mTvSixMonthsPrice = findViewById(R.id.tv_six_months_price);
        mTvSixMonthsBottom = findViewById(R.id.six_months_bottom);

        mTvMonthlyTip = findViewById(R.id.tv_monthly_tip);
        mTvMonthlyPrice = findViewById(R.id.tv_monthly_price);
        mTvMonthlyBottom = findViewById(R.id.months_bottom);

        mTvYearTip = findViewById(R.id.tv_year_tip);
        mTvYearPrice = findViewById(R.id.tv_year_price);
        mTvYearBottom = findViewById(R.id.year_bottom);
        mTvYearTips = findViewById(R.id.tv_year_tips);
        mTvYearOrigin = findViewById(R.id.tv_year_origin);
    }

    /**
     * When selected, the year texts become commonBgBlue and the card gets an elevation of 8dp
     * converted through DensityUtil.dip2px; otherwise they use billing_price_text_color and 0
     * elevation.
     */
    private void yearTextColorSelect(boolean isSelect) {
        if (isSelect) {
            mTvYearTip.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvYearPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvYearBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvYearTips.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvYearOrigin.setErrorAndTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mLayoutYear.setCardElevation(DensityUtil.dip2px(getContext(), 8));
        } else {
            mTvYearTip.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvYearPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvYearBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvYearTips.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvYearOrigin.setErrorAndTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mLayoutYear.setCardElevation(DensityUtil.dip2px(getContext(), 0));
        }
    }

    /**
     * Changes colours only, because the six-month container is a RelativeLayout and has no card
     * elevation.
     */
    private void sixMonthsTextColorSelect(boolean isSelect) {
        if (isSelect) {
            mTvSixMonthsTip.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvSixMonthsPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvSixMonthsBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
        } else {
            mTvSixMonthsTip.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvSixMonthsPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvSixMonthsBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
        }
    }

    private void monthlyTextColorSelect(boolean isSelect) {
        if (isSelect) {
            mTvMonthlyTip.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvMonthlyPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mTvMonthlyBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.commonBgBlue));
            mLayoutMonthly.setCardElevation(DensityUtil.dip2px(getContext(), 8));
        } else {
            mTvMonthlyTip.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvMonthlyPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mTvMonthlyBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.billing_price_text_color));
            mLayoutMonthly.setCardElevation(DensityUtil.dip2px(getContext(), 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through without effect, though only the three containers
        // are registered.
        switch (v.getId()) {
            case R.id.layout_monthly:
                selectMonthly();
                break;
            case R.id.layout_six_months:
                selectSixMonths();
                break;
            case R.id.layout_year:
                selectYear();
                break;
        }
    }

    // 0 = six months, 1 = year, 2 = monthly
    public void setDefaultSelect(int defaultSelect) {
        // Values outside 0 to 2 do nothing, so no listener call and no animation happens.
        switch (defaultSelect) {
            case 0:
                selectSixMonths();
                break;
            case 1:
                selectYear();
                break;
            case 2:
                selectMonthly();
                break;
        }
    }

    /**
     * Start and target slot indexes for the indicator line, converted to pixels by getLastViewCurX
     * and getCurViewCurX; both begin at 0.
     */
    private int mLastSelectPosition = 0;
    private int mCurSelectPosition = 0;

    private void selectMonthly() {
        monthlyTextColorSelect(true);
        sixMonthsTextColorSelect(false);
        yearTextColorSelect(false);
        // Slot 1 maps to one column width: a 900 px wide view with three visible plans puts the
        // line at 300.
        mCurSelectPosition = 1;
        if (mListener != null) {
            // The listener is called on every selection, including a repeat tap on the plan that
            // is already selected.
            mListener.onSelect(2);
        }
        mLayoutDiscountSixMonths.setVisibility(View.INVISIBLE);
        mLayoutDiscountYear.setVisibility(View.INVISIBLE);

        // The animation starts from the previously stored slot. Before layout getWidth() is 0, so
        // both ends are 0 and the line does not move.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(mBottomBlueLine, "translationX", getLastViewCurX(mLastSelectPosition), getCurViewCurX(mCurSelectPosition));
        valueAnimator.setDuration(150);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        // Stored as the start point for the next selection's animation.
        mLastSelectPosition = 1;
    }

    @Deprecated
    private void selectSixMonths() {
        monthlyTextColorSelect(false);
        sixMonthsTextColorSelect(true);
        yearTextColorSelect(false);
        mCurSelectPosition = 0;
        if (mListener != null) {
            mListener.onSelect(0);
        }
        // The badge is made visible first so that the scale and alpha animations below can be
        // seen.
        mLayoutDiscountSixMonths.setVisibility(View.VISIBLE);
        mLayoutDiscountYear.setVisibility(View.INVISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomBlueLine, "translationX", getLastViewCurX(mLastSelectPosition), getCurViewCurX(mCurSelectPosition));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);

        ObjectAnimator scaleAnimatorx = ObjectAnimator.ofFloat(mLayoutDiscountSixMonths, "scaleX", 0f, 1f);
        scaleAnimatorx.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimatorx.setDuration(150);

        ObjectAnimator scaleAnimatory = ObjectAnimator.ofFloat(mLayoutDiscountSixMonths, "scaleY", 0f, 1f);
        scaleAnimatory.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimatory.setDuration(150);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLayoutDiscountSixMonths, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setDuration(150);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run in parallel over the same 150 ms, so the badge pops in while the
        // line slides.
        animatorSet.playTogether(scaleAnimatorx, scaleAnimatory, alphaAnimator, animator);
        animatorSet.start();
        mLastSelectPosition = 0;
    }

    private void selectYear() {
        monthlyTextColorSelect(false);
        sixMonthsTextColorSelect(false);
        yearTextColorSelect(true);
        // The year plan uses target slot 0, the same as six months, so the line is animated to x =
        // 0.
        mCurSelectPosition = 0;
        if (mListener != null) {
            mListener.onSelect(1);
        }
        mLayoutDiscountSixMonths.setVisibility(View.INVISIBLE);
        // Only the year badge is shown, and it gets the same 0-to-1 scale and alpha pop as the
        // six-month badge.
        mLayoutDiscountYear.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomBlueLine, "translationX", getLastViewCurX(mLastSelectPosition), getCurViewCurX(mCurSelectPosition));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);

        ObjectAnimator scaleAnimatorx = ObjectAnimator.ofFloat(mLayoutDiscountYear, "scaleX", 0f, 1f);
        scaleAnimatorx.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimatorx.setDuration(150);

        ObjectAnimator scaleAnimatory = ObjectAnimator.ofFloat(mLayoutDiscountYear, "scaleY", 0f, 1f);
        scaleAnimatory.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimatory.setDuration(150);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLayoutDiscountYear, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setDuration(150);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorx, scaleAnimatory, alphaAnimator, animator);
        animatorSet.start();
        mLastSelectPosition = 0;
    }

    /**
     * Converts a slot index to an x offset using integer division before the float widening. With
     * a width of 1000 and three visible plans, slot 1 gives 333 and slot 2 gives 333 × 2 = 666.
     * Slots 1 and 2 need at least one visible plan, or the division by zero throws
     * ArithmeticException. Slot 0 and unknown slots return 0 without dividing.
     */
    private float getLastViewCurX(int position) {
        int curVisibleNum = curVisibleNum();
        switch (position) {
            case 0:
                return 0f;
            case 1:
                return getWidth() / curVisibleNum;
            case 2:
                return (getWidth() / curVisibleNum) * (curVisibleNum - 1);
        }
        return 0f;
    }

    /**
     * Uses the same mapping as getLastViewCurX, applied to the target slot.
     */
    private float getCurViewCurX(int position) {
        int curVisibleNum = curVisibleNum();
        switch (position) {
            case 0:
                return 0f;
            case 1:
                return getWidth() / curVisibleNum;
            case 2:
                return (getWidth() / curVisibleNum) * (curVisibleNum - 1);
        }
        return 0f;
    }

    /**
     * Counts only VISIBLE containers, so hiding a plan as INVISIBLE or GONE widens every column
     * the line is placed by.
     */
    private int curVisibleNum() {
        int size = 0;
        if (mLayoutYear.getVisibility() == View.VISIBLE) size++;
        if (mLayoutSixMonths.getVisibility() == View.VISIBLE) size++;
        if (mLayoutMonthly.getVisibility() == View.VISIBLE) size++;
        return size;
    }

    /**
     * Stays null until setListener is called. While it is null, selections still update the view
     * but report nothing.
     */
    private SelectBillingListener mListener;

    public void setListener(SelectBillingListener listener) {
        mListener = listener;
    }

    /**
     * onSelect receives the same plan codes that setDefaultSelect accepts, and it is called
     * synchronously from the select methods on the caller's thread.
     */
    public interface SelectBillingListener {
        void onSelect(int position);
    }
}
