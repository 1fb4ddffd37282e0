// Stand-in for Google Play's in-app billing service: it owns no purchase, so the user stays unpaid; only a test's own setPurchased call gives it one.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingServiceStandIn extends Service {

    private static final Set<String> sPurchasedSkus = Collections.synchronizedSet(new HashSet<String>());

    /**
     * For tests only: from now on the user owns this sku.
     */
    public static void setPurchased(String sku) {
        sPurchasedSkus.add(sku);
    }

    /**
     * For tests only: the user owns nothing again (the purchases outlive a test otherwise).
     */
    public static void clearPurchases() {
        sPurchasedSkus.clear();
    }

    static boolean isPurchased(String sku) {
        return sPurchasedSkus.contains(sku);
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent intent = new Intent().setClassName("com.android.vending", BuyActivityStandIn.class.getName())
                    .putExtra("packageName", packageName)
                    .putExtra("sku", sku);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStandIn.this,
                    sku.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(sPurchasedSkus));
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
