/*
 * Subscription picker screen with three plan rows and an order button. Tapping a row logs an
 * analytics event, highlights that row, clears the other two and stores its SKU. The order button
 * passes the current SKU to the inherited purchase method, which does nothing until the billing
 * service is bound. The yearly plan is preselected, both on screen and in sku.
 */
package com.github.shadowsocks.billing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

@Deprecated
public class BillingActivity extends BaseBillingActivity {
    private RelativeLayout btnHalfYear;
    private RelativeLayout btnMonthly;
    private RelativeLayout btnYear;
    private ImageView btnOrder;
    /**
     * Matches the yearly row highlighted in initView, so ordering without tapping a row buys the
     * yearly plan.
     */
    private String sku = "nsku_yearly";

    @Override
    protected boolean isNeedCustomLayout() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.toolbar_title_bill));
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_bill);

        btnHalfYear = findViewById(R.id.btn_half_year);
        btnMonthly = findViewById(R.id.btn_monthly);
        btnYear = findViewById(R.id.btn_year);
        btnOrder = findViewById(R.id.btn_order);

        initView();
    }

    private void initView() {
        btnMonthly.setBackgroundResource(R.drawable.bg_bill_item_un_check);
        btnHalfYear.setBackgroundResource(R.drawable.bg_bill_item_un_check);
        btnYear.setBackgroundResource(R.drawable.bg_bill_item_check);

        // Each listener sets all three backgrounds, so exactly one row looks selected after any
        // tap.
        btnMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("subscription_click_1st_commodity",null);
                btnMonthly.setBackgroundResource(R.drawable.bg_bill_item_check);
                btnHalfYear.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                btnYear.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                sku = "nsku_mothly";
            }
        });

        btnHalfYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("subscription_click_2nd_commodity",null);
                btnMonthly.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                btnHalfYear.setBackgroundResource(R.drawable.bg_bill_item_check);
                btnYear.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                sku = "nsku_six_month";
            }
        });

        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.onEvent("subscription_click_2rd_commodity",null);
                btnMonthly.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                btnHalfYear.setBackgroundResource(R.drawable.bg_bill_item_un_check);
                btnYear.setBackgroundResource(R.drawable.bg_bill_item_check);
                sku = "nsku_yearly";
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    purchase(sku);
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), R.string.toast_purchase_billing_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
