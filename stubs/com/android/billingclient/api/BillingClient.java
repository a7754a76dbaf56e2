// Stand-in for Google Play Billing Library, not the real SDK: a local billing client whose purchase flow always ends unpaid.
// Store catalog: the classpath resource com/android/billingclient/api/catalog.json.
// Owned purchases: SharedPreferences file "billingclient_standin", one key per purchase token holding
// {"productType": "inapp"|"subs", "signature": "...", "originalJson": "<the purchase's JSON as a string>"}.
// The stand-in never adds a purchase; only a test writes one. All answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    static final String TAG = "BillingClient";
    static final String PREFS_NAME = "billingclient_standin";
    static final String CATALOG_RESOURCE = "catalog.json";

    private static List<ProductDetails> catalog;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;
    private volatile boolean ended = false;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in the Play Billing Library this call turns on support for
         * pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Succeeds on the next main-looper turn without contacting Google Play, and
     * onBillingServiceDisconnected is never called, whereas the library calls it when the
     * connection to the Play service is lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ended) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED));
                    return;
                }
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    /**
     * Answers from a fixed rule, OK only for subscriptions, instead of asking the Play Store on
     * the device as the library does.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK);
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * Looks products up in the bundled catalog.json resource instead of querying Google Play.
     */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> found = new ArrayList<>();
                if (!connected) {
                    listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), found);
                    return;
                }
                for (QueryProductDetailsParams.Product product : params.products) {
                    for (ProductDetails details : catalog()) {
                        if (details.getProductId().equals(product.productId)
                                && details.productType.equals(product.productType)) {
                            found.add(details);
                            break;
                        }
                    }
                }
                listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * Shows no purchase screen: it returns OK and then always reports USER_CANCELED with a null
     * list to the purchases listener, where the library opens the Google Play purchase flow and
     * can deliver real purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<String> ids = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            ids.add(p.productDetails == null ? null : p.productDetails.getProductId());
        }
        Log.i(TAG, "launchBillingFlow products=" + ids + " -> USER_CANCELED (stand-in never charges)");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Consumes by deleting the token's entry from local SharedPreferences instead of asking Google
     * Play.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), params.purchaseToken);
                    return;
                }
                SharedPreferences prefs = prefs();
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                if (params.purchaseToken != null && prefs.contains(params.purchaseToken)) {
                    prefs.edit().remove(params.purchaseToken).commit();
                    code = BillingResponseCode.OK;
                }
                listener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    /**
     * Acknowledges by setting "acknowledged" in the stored purchase JSON instead of asking Google
     * Play.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED));
                    return;
                }
                SharedPreferences prefs = prefs();
                String entry = params.purchaseToken == null ? null : prefs.getString(params.purchaseToken, null);
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                if (entry != null) {
                    try {
                        JSONObject stored = new JSONObject(entry);
                        JSONObject purchase = new JSONObject(stored.getString("originalJson"));
                        purchase.put("acknowledged", true);
                        stored.put("originalJson", purchase.toString());
                        prefs.edit().putString(params.purchaseToken, stored.toString()).commit();
                        code = BillingResponseCode.OK;
                    } catch (Exception e) {
                        Log.w(TAG, "Unreadable owned purchase " + params.purchaseToken + ": " + e);
                    }
                }
                listener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                if (!connected) {
                    listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), purchases);
                    return;
                }
                for (JSONObject stored : ownedOfType(params.productType)) {
                    try {
                        purchases.add(new Purchase(stored.getString("originalJson"), stored.optString("signature", "")));
                    } catch (Exception e) {
                        Log.w(TAG, "Unreadable owned purchase: " + e);
                    }
                }
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }

    /**
     * Lists only purchases still stored, so a consumed one drops out, whereas the library's
     * history keeps the latest purchase of each product even after it is consumed.
     */
    public void queryPurchaseHistoryAsync(final QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PurchaseHistoryRecord> records = new ArrayList<>();
                if (!connected) {
                    listener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), records);
                    return;
                }
                for (JSONObject stored : ownedOfType(params.productType)) {
                    try {
                        records.add(new PurchaseHistoryRecord(stored.getString("originalJson"), stored.optString("signature", "")));
                    } catch (Exception e) {
                        Log.w(TAG, "Unreadable owned purchase: " + e);
                    }
                }
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
            }
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Owned purchases of one product type, in token order.
    private List<JSONObject> ownedOfType(String productType) {
        List<JSONObject> owned = new ArrayList<>();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(prefs().getAll()).entrySet()) {
            try {
                JSONObject stored = new JSONObject(String.valueOf(e.getValue()));
                if (stored.optString("productType").equals(productType)) {
                    owned.add(stored);
                }
            } catch (Exception ex) {
                Log.w(TAG, "Unreadable owned purchase " + e.getKey() + ": " + ex);
            }
        }
        return owned;
    }

    /**
     * A missing or unreadable catalog leaves an empty list that stays cached, so every later
     * product query finds nothing.
     */
    private static synchronized List<ProductDetails> catalog() {
        if (catalog != null) {
            return catalog;
        }
        List<ProductDetails> loaded = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOG_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("catalog resource missing from the classpath");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            JSONArray products = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                loaded.add(new ProductDetails(p.getString("productId"), p.getString("type"),
                        p.getString("title"), p.getString("description"), p.getString("formattedPrice")));
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read the store catalog " + CATALOG_RESOURCE + ": " + e);
        }
        catalog = loaded;
        return catalog;
    }
}
