// Stand-in for Google Play's purchase screen: it answers at once, cancelled, unless a test's own BillingServiceStandIn.setPurchased call owns the sku.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BuyActivityStandIn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra("sku");
        Intent data = new Intent();
        if (BillingServiceStandIn.isPurchased(sku)) {
            Map<String, String> purchase = new HashMap<>();
            purchase.put("packageName", getIntent().getStringExtra("packageName"));
            purchase.put("productId", sku);
            data.putExtra("RESPONSE_CODE", 0);
            // The purchase holds only packageName and productId, with no INAPP_DATA_SIGNATURE, but
            // Google Play also sends purchaseToken, purchaseTime and a signature.
            data.putExtra("INAPP_PURCHASE_DATA", new JSONObject(purchase).toString());
            setResult(RESULT_OK, data);
        } else {
            data.putExtra("RESPONSE_CODE", 1);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
