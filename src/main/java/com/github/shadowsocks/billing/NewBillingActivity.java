/*
 * Shows the upgrade page: a banner carousel of plan benefits, a plan picker and a buy button. The
 * caller's start position travels in an Intent extra; it is read before the layout is set and
 * applied to the carousel once its data is loaded. The picker's listener rewrites the sku field,
 * which the buy button reads, logs and hands to the inherited purchase call. The activity
 * registers on RxBus in onCreate, unregisters in onDestroy, and closes itself when a
 * UserOrderEvent arrives.
 */
package com.github.shadowsocks.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.shadowsocks.billing.model.BaseBannerModel;
import com.github.shadowsocks.billing.model.BillingAdsModel;
import com.github.shadowsocks.billing.view.RecyclerViewBannerNormal;
import com.github.shadowsocks.billing.view.SelectBillingLayout;
import com.github.shadowsocks.model.event.UserOrderEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.sydetec.suandroidbase.utils.ToastHelper;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class NewBillingActivity extends BaseBillingActivity {


    /************
     * View
     ************/

    private RecyclerViewBannerNormal mRlv;

    private RelativeLayout mBtnMain;

    private RelativeLayout mLayoutMain;

    private SelectBillingLayout mAnimLayout;

    private TextView mBtnBuy;

    /**
     * Plan sent to purchase; it starts as the yearly plan, the same one that picker index 1 maps
     * to and that is selected by default.
     */
    private String sku = "sku_yearly_plan";

    /**
     * Index of the carousel page shown first; 0 when the extra is absent.
     */
    private int mStartPosition;

    public static void start(Context context) {
        // Opens the page on the first banner.
        start(context, 0);
    }

    public static void start(Context context, int startPosition){
        Intent starter = new Intent(context, NewBillingActivity.class);
        // The key must match the one read in handleIntent.
        starter.putExtra("set_start_position", startPosition);
        context.startActivity(starter);
    }

    @Override
    protected boolean isNeedCustomLayout() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.toolbar_title_bill));
        // Runs before initView, which reads mStartPosition to choose the first banner.
        handleIntent(getIntent());
        setContentView(R.layout.activity_new_bill);
        // Must stay paired with the unregister call in onDestroy so the bus stops delivering to
        // this activity once it is gone.
        RxBus.get().register(this);
        initView();


    }

    private void handleIntent(Intent intent){
        if(intent != null){
            mStartPosition = intent.getIntExtra("set_start_position",0);
        }
    }

    /************
     * View
     ************/
    private void initView(){

        FirebaseStatistics.onEvent("Upgrade_page_view");

        mRlv = findViewById(R.id.rlv);
        mAnimLayout = findViewById(R.id.layout_select_billing);
        mBtnBuy = findViewById(R.id.btn_buy);
        mBtnMain = findViewById(R.id.btn_main);
        mLayoutMain = findViewById(R.id.layout_main);


        // Selecting index 1 (yearly) is deferred by 150 ms, by which time the listener below has
        // already been attached.
        mAnimLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimLayout.setDefaultSelect(1);
            }
        }, 150);




        // Setting a click listener, even an empty one, makes this layout consume taps so they do
        // not reach views underneath it.
        mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBtnMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAnimLayout.setListener(new SelectBillingLayout.SelectBillingListener() {
            @Override
            public void onSelect(int selectType) {
                // Maps the picker index to a sku: 0 is six-month, 1 is yearly and 2 is monthly;
                // any other index keeps the previous sku.
                switch (selectType){
                    case 0:
                        sku = "sku_6months_plan";
                        break;
                    case 1:
                        sku = "sku_yearly_plan";
                        break;
                    case 2:
                        sku = "nsku_mothly";
                        break;
                }
            }
        });

        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FirebaseStatistics.onEvent("UpgradePage_Buy_click");
                    // A plan-specific event follows the general buy event; an unmatched sku logs
                    // nothing extra.
                    switch (sku){
                        case "sku_yearly_plan":
                            FirebaseStatistics.onEvent("UpgradePage_click_yearly_buy");
                            break;
                        case "sku_6months_plan":
                            FirebaseStatistics.onEvent("UpgradePage_click_6month_buy");
                            break;
                        case "nsku_mothly":
                            FirebaseStatistics.onEvent("UpgradePage_click_monthly_buy");
                            break;
                    }
                    purchase(sku);
                }catch (Exception e){
                    ToastHelper.shortToast(R.string.toast_purchase_billing_error);
                    e.printStackTrace();
                }



            }
        });






        // Five benefit pages; the fifth reuses the time title, text and background but has a
        // different icon.
        List<BaseBannerModel> data = new ArrayList<>();
        data.add(new BillingAdsModel(getResources().getString(R.string.bill_top_str_time),
                getResources().getString(R.string.bill_top_str_time_content),
                R.drawable.bg_billing_time,
                R.mipmap.ic_billing_time));
        data.add(new BillingAdsModel(getResources().getString(R.string.bill_top_str_no_ads),
                getResources().getString(R.string.bill_top_str_no_ads_content),
                R.drawable.bg_billing_no_ads,
                R.mipmap.ic_billing_no_ads));
        data.add(new BillingAdsModel(getResources().getString(R.string.bill_top_str_faster),
                getResources().getString(R.string.bill_top_str_faster_content),
                R.drawable.bg_billing_faster,
                R.mipmap.ic_billing_faster));
        data.add(new BillingAdsModel(getResources().getString(R.string.bill_top_str_safe),
                getResources().getString(R.string.bill_top_str_safe_content),
                R.drawable.bg_billing_safer,
                R.mipmap.ic_billing_safer));
        data.add(new BillingAdsModel(getResources().getString(R.string.bill_top_str_time),
                getResources().getString(R.string.bill_top_str_time_content),
                R.drawable.bg_billing_time,
                R.mipmap.ic_billing_stable));

        mRlv.initBannerData(data);

        // Called after initBannerData so the position refers to loaded pages; for example,
        // start(context, 2) opens on the third page.
        mRlv.setCurPosition(mStartPosition);


    }

    /************
     * Cycle
     ************/

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /************
     * RxBus
     ************/


    /**
     * Handle the {@link UserOrderEvent}
     */
    @Subscribe
    public void handleUserOrderEvent(UserOrderEvent event) {
        // Any order event closes the page.
        finish();
    }

}
