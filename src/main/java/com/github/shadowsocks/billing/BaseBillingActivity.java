/*
 * Binds to Google Play's in-app billing service on create and unbinds on destroy, starts a
 * subscription purchase for a given SKU, and handles the result. purchase works only after
 * onServiceConnected has set mService; before that, or after a disconnect, it does nothing. The
 * purchase flow returns in onActivityResult with request code 1999. There the response code is
 * logged as an analytics event, the product id is read from the purchase JSON, the matching plan
 * is stored in BillingConfig, and a UserOrderEvent is posted on RxBus.
 */
package com.github.shadowsocks.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.github.shadowsocks.base.BaseActivity;
import com.github.shadowsocks.billing.config.BillingConfig;
import com.github.shadowsocks.model.event.UserOrderEvent;
import com.hwangjr.rxbus.RxBus;
import com.sydetec.suandroidbase.statics.firebase.FirebaseStatistics;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBillingActivity extends BaseActivity{
    /**
     * Null until the connection callback runs, and null again after a disconnect.
     */
    private IInAppBillingService mService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindBillingService();
    }

    private void bindBillingService() {
        // The explicit package is needed because Android 5.0 and later reject implicit intents in
        // bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(
                            service);
        }
    };

    private void unbindBillingService(){
        // Unbinds only when a connection exists; if binding never connected, or the service has
        // disconnected, no unbind happens.
        if (mService != null){
            unbindService(mServiceConn);
        }
    }

    protected void purchase(String sku) throws RemoteException, IntentSender.SendIntentException {
        if (mService != null) {
            // Billing API version 3, item type subs, empty developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku,
                    "subs", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // Response 0 means success; any other code returns without starting the purchase flow.
            if (response == 0) {
                // The result comes back to onActivityResult under request code 1999, which is
                // matched there.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1999, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindBillingService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 1999){
            // A missing RESPONSE_CODE defaults to 0 and is logged as the ok event.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK is handled; any other result code does nothing here.
            if (resultCode == RESULT_OK){
                switch (responseCode){
                    case 0:
                        FirebaseStatistics.onEvent("billing_r_r_ok");
                        break;
                    case 1:
                        FirebaseStatistics.onEvent("billing_r_r_user_canceled");
                        break;
                    case 2:
                        FirebaseStatistics.onEvent("billing_r_r_service_unavailable");
                        break;
                    case 3:
                        FirebaseStatistics.onEvent("billing_r_r_billing_unavailable");
                        break;
                    case 4:
                        FirebaseStatistics.onEvent("billing_r_r_item_unavailable");
                        break;
                    case 5:
                        FirebaseStatistics.onEvent("billing_r_r_developer_error");
                        break;
                    case 6:
                        FirebaseStatistics.onEvent("billing_r_r_error");
                        break;
                    case 7:
                        FirebaseStatistics.onEvent("billing_r_r_item_already_owned");
                        break;
                    case 8:
                        FirebaseStatistics.onEvent("billing_r_r_item_not_owned");
                        break;
                    default:
                        break;
                }

                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    // A product id that matches none of these stores no plan and posts no event,
                    // but the success toast below still shows.
                    if (sku.equals("nsku_mothly")) {
                        BillingConfig.setBillingMonthly(true);
                        RxBus.get().post(new UserOrderEvent());
                    } else if (sku.equals("sku_yearly_plan") || sku.equals("nsku_yearly")) {
                        BillingConfig.setBillingYearly(true);
                        RxBus.get().post(new UserOrderEvent());
                    } else if (sku.equals("sku_6months_plan") || sku.equals("nsku_six_month")) {
                        BillingConfig.setBillingHalfYearly(true);
                        RxBus.get().post(new UserOrderEvent());
                    }
                    Toast.makeText(BaseBillingActivity.this, R.string.toast_purchase_remove_ads_successfully, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(BaseBillingActivity.this, R.string.toast_purchase_billing_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
