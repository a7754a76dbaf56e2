// Stand-in for Google Play Billing Library, not the real SDK: a purchase read from its original JSON (as a test stores an owned one).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        return productsOf(json);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    // The JSON's "purchaseState" as stored (1 = PurchaseState.PURCHASED); 0 when absent.
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    // "productIds" (array) if present, otherwise the single "productId".
    static List<String> productsOf(JSONObject json) {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
