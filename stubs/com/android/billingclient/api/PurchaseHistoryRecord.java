// Stand-in for Google Play Billing Library, not the real SDK: a history record of an owned purchase, read from its original JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return Purchase.productsOf(json);
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
