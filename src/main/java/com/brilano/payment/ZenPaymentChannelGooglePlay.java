/*
 * Connects a game's payment layer to Google Play Billing. onCreate builds a BillingClient, and a
 * connected flag is kept current by the connection listener. Every store request goes through
 * executeServiceRequest, which reconnects a disconnected client before running the request.
 * Product queries, purchases, consumption and receipt lookups each call the client asynchronously
 * and pass the outcome to the ZenPaymentListener given to init; failures are sent as a JSON string
 * carrying an errorCode. Purchase results arrive in onPurchasesUpdated, which also acknowledges
 * subscriptions and, when an item is already owned, replays it from purchase history. Product IDs
 * ending in ".sub" are treated as subscriptions throughout, and init must run before onCreate
 * because onCreate builds the client from the activity that init stores.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentResult;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * onCreate registers this object as the client's PurchasesUpdatedListener, so every
 * launchBillingFlow result comes back to onPurchasesUpdated on this instance.
 */
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase implements PurchasesUpdatedListener {
    // Debug tag, for logging
    public static String TAG = "ZenPaymentGooglePlay";

    // The helper object
    private BillingClient mBillingClient;
    /**
     * Purchase tokens whose consume call is still in flight. The set is created by the first
     * consume call, and each token is removed in the consume callback, so a repeat request for a
     * token is dropped only while its consume call is pending.
     */
    private Set<String> mTokensToBeConsumed;

    protected Activity m_activity;
    protected ZenPaymentListener m_listener;
    protected String m_strPublicKey;
    protected String m_strAndroidId;
    /**
     * Receipt store that init builds for the activity under the name googleplay_receipts.
     */
    protected ReceiptRecords m_receipts = null;


    /**
     * Set by init from the generic config and returned as is by getConfig.
     */
    protected ZenPaymentChannelConfigGooglePlay m_config;
    /**
     * Set true only by a successful setup callback and cleared by the disconnect callback. It is
     * read by executeServiceRequest and isPurchaseServiceValid; volatile makes a write visible to
     * reads on any thread.
     */
    private volatile boolean mIsServiceConnected = false;
    static final int RC_REQUEST = 999;

    /**
     * Tags the base class with the Google Play channel constant, so code that holds a
     * ZenPaymentChannelBase can tell which store this instance serves.
     */
    public ZenPaymentChannelGooglePlay() {
        SetPaymentChannel(PAYMENT_CHANNEL_GOOGLE_PLAY);
    }

    /**
     * Must run before onCreate and before any request: the billing client is built from
     * m_activity, and every callback reports to m_listener. The cast assumes a
     * ZenPaymentChannelConfigGooglePlay, so any other config type throws ClassCastException here.
     */
    public void init(ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener){
        m_config = (ZenPaymentChannelConfigGooglePlay)config;
        m_strPublicKey = m_config.google_public_key;
        m_strAndroidId = m_config.device_id;
        m_activity = activity;
        m_listener = listener;
        m_receipts = new ReceiptRecords(activity, "googleplay_receipts");
    }

    /**
     * Pending purchases are enabled, so purchases can arrive in a state other than PURCHASED. The
     * purchase and receipt handlers below skip those purchases by checking the state.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "Google Play IAP plugin onCreate");

        // A failure while building the client or starting the connection is only logged. Nothing
        // reaches the listener from this path.
        try {
            mBillingClient = BillingClient.newBuilder(m_activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            startServiceConnection();
        }catch(Exception e){
            Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Connects with no follow-up action. A setup failure is still reported through onError.
     */
    public void startServiceConnection() {
        startServiceConnection(null, null);
    }

    /**
     * Connects and runs the given action only if setup succeeds.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * On an OK setup result, sets the connected flag and runs executeOnSuccess inside the
     * callback. On any other code, sends onError a JSON object with type "connect" and that
     * errorCode (code 3 gives errorCode 3), then runs executeOnFail. A later disconnect only
     * clears the flag; the next executeServiceRequest reconnects.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;

                    if (executeOnSuccess != null) {
                        // The queued request runs inside the setup callback, after the flag is
                        // set, so it sees a connected client.
                        executeOnSuccess.run();
                    }
                }
                else {
                    try {
                        JSONObject info = new JSONObject();
                        info.put("type", "connect");
                        info.put("errorCode", responseCode);
                        m_listener.onError(info.toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    if (executeOnFail != null) {
                        executeOnFail.run();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Replays past purchases of one product. The product type is chosen by the ".sub" suffix:
     * "vip.sub" queries SUBS, "coins" queries INAPP. Each history record whose product list
     * contains the SKU is reported to onPurchaseFinished as OK. A non-OK result or a null list
     * returns with no callback.
     */
    public void checkHistoryOrder(final String sku) {
        final String skuType = isSubscriptionSku(sku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;

        mBillingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams
                        .newBuilder()
                        .setProductType(skuType)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchaseHistoryRecordList == null) {
                            return;
                        }

                        for (int i = 0; i < purchaseHistoryRecordList.size(); i++) {
                            PurchaseHistoryRecord record = purchaseHistoryRecordList.get(i);
                            // The match is made on the record's product list, so several history
                            // records for the same SKU produce one success callback each.
                            if (record.getProducts().contains(sku)){
                                m_listener.onPurchaseFinished(BillingClient.BillingResponseCode.OK, CreatePurchaseFromRecord(record), "");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Queries INAPP purchases the account owns and hands them to onPurchasesUpdated. Owned items
     * left from earlier sessions then reach the listener through the same path as new purchases.
     * An error, a null list or an empty list returns with no callback.
     */
    public void checkOldOrders() {

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchaseList == null || purchaseList.isEmpty()) {
                            return;
                        }

                        // A fresh OK result is built because the query result was already checked.
                        // This sends the list down the success branch, where only PURCHASED
                        // entries are reported.
                        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchaseList);
                    }
                }
        );
    }

    /**
     * Runs the request at once if the flag says connected. Otherwise it makes one connection
     * attempt and runs the request only on success. If setup fails, the request is not run and
     * only the onError report from the connect handler is sent.
     */
    private void executeServiceRequest(final Runnable execute) {
        if (mIsServiceConnected) {
            execute.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(execute);
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        // The connection is ended and the reference cleared only when the client reports ready.
        // Otherwise the client is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /*******************************************************
     * Implement the interface for Zen Payment
     *******************************************************/

    private boolean isSubscriptionSku(String sku) {
        // The only subscription test in this class: "gold.sub" is true, while "gold.subs", "gold"
        // and null are false and treated as INAPP.
        return sku != null && sku.endsWith(".sub");
    }

    /**
     * Queries store details for the given IDs and reports them through onReceiveProducts, passing
     * extraInfo back unchanged in every result.
     */
    public void requestProducts(final String[] productIds, final String extraInfo) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Runs first, so owned INAPP items surface as onPurchaseFinished calls alongside
                // the product list.
                checkOldOrders();

                List<String> skuList = new ArrayList<> ();
                // One ".sub" ID switches the whole query to SUBS: {"coins", "vip.sub"} queries
                // both IDs as subscriptions.
                boolean isSubsAnyIncluded = false;

                for (int i = 0; i < productIds.length; i++) {
                    skuList.add(productIds[i]);
                    if (isSubscriptionSku(productIds[i]))
                        isSubsAnyIncluded = true;
                }

                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                if (isSubsAnyIncluded) {
                    // When subscriptions are unsupported, the query is not sent and
                    // onReceiveProducts gets a failure with the fixed code -10009.
                    if (!isSubscriptionsSupported()) {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("errorCode", -10009);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_FAILED, null, info.toString(), extraInfo);
                        return;
                    }

                    for(int i=0; i<skuList.size(); i++) {
                        products.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(skuList.get(i))
                                        .setProductType(BillingClient.SkuType.SUBS)
                                        .build()
                        );
                    }
                }
                else {
                    for(int i=0; i<skuList.size(); i++) {
                        products.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(skuList.get(i))
                                        .setProductType(BillingClient.SkuType.INAPP)
                                        .build()
                        );
                    }
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();

                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 List<ProductDetails> productDetailsList) {
                                int responseCode = billingResult.getResponseCode();

                                // Success needs an OK code and a non-empty list. A query that
                                // matches nothing therefore reports failure with errorCode 0, the
                                // value of OK.
                                if (responseCode == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() != 0) {
                                    // Marks that at least one product query has succeeded on this
                                    // instance.
                                    mReceivedProducts = true;

                                    List<ZenPaymentSkuData> productList = new ArrayList<>();
                                    for (int i=0; i<productDetailsList.size(); i++){
                                        ProductDetails productDetails = productDetailsList.get(i);
                                        // The formatted price is read from the one-time purchase
                                        // offer of each product.
                                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                                                productDetails.getOneTimePurchaseOfferDetails();
                                        // Fields are passed to ZenPaymentSkuData in the order id,
                                        // title, price, description.
                                        productList.add(new ZenPaymentSkuData(productDetails.getProductId(), productDetails.getTitle(),
                                                oneTimePurchaseOfferDetails.getFormattedPrice(), productDetails.getDescription()));
                                    }

                                    m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_SUCCESS, productList, "", extraInfo);
                                } else {
                                    JSONObject info = new JSONObject();
                                    try {
                                        info.put("errorCode", responseCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_FAILED, null, info.toString(), extraInfo);
                                }
                            }
                        }
                );
            }
        });
    }

    protected boolean mReceivedProducts = false;
    /**
     * Last SKU passed to purchase. It starts empty, so onPurchasesUpdated skips the history lookup
     * for ITEM_ALREADY_OWNED until purchase has been called once.
     */
    protected String m_strLastSku = "";
    /**
     * Stores the SKU, queries details for that one product, then launches the store's purchase
     * flow with the details returned. The purchase result does not come back here; it reaches
     * onPurchasesUpdated.
     */
    public void purchase(final String strSku){
        executeServiceRequest(new Runnable() {
            public void run() {
                try {
                    // Set before anything can fail, so the SKU is recorded even if no flow is
                    // launched.
                    m_strLastSku = strSku;

                    List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                    if (isSubscriptionSku(strSku)) {
                        // The exception is caught below and reported as a purchase failure,
                        // without a store query being made.
                        if (!isSubscriptionsSupported())
                            throw new Exception("can't support subscription");

                        products.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(strSku)
                                        .setProductType(BillingClient.SkuType.SUBS)
                                        .build()
                        );
                    }
                    else {
                        products.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(strSku)
                                        .setProductType(BillingClient.SkuType.INAPP)
                                        .build()
                        );
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(products)
                                    .build();

                    // Request to store service
                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     List<ProductDetails> productDetailsList) {

                                    // Only the detail list is checked, not the result code. A null
                                    // or empty list means no flow is launched and no listener call
                                    // is made for this attempt.
                                    if (productDetailsList != null && productDetailsList.size() > 0) {
                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                        for (ProductDetails productDetails : productDetailsList) {
                                            productDetailsParamsList.add(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(productDetails)
                                                            .build()
                                            );
                                        }

                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .build();

                                        // The user's choice in the store UI is delivered to
                                        // onPurchasesUpdated, because this object is the client's
                                        // purchases listener.
                                        mBillingClient.launchBillingFlow(m_activity, billingFlowParams);
                                    }
                                }
                            }
                    );
                }catch(Exception e){
                    // Reached only by exceptions thrown while building and sending the query, not
                    // by anything inside the async callback. The listener gets result 1, a
                    // purchase wrapping null, subErrType 1 and the fixed errorCode -10001.
                    JSONObject info = new JSONObject();
                    try {
                        info.put("subErrType", 1);
                        info.put("errorCode", -10001);
                    }catch(Exception ee){
                        ee.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(1, CreatePurchase(null), info.toString());
                }
            }
        });
    }

    /**
     * Consumes a purchase by its token, so an INAPP item can be bought again, and reports the
     * result through onConsume. A token already waiting for a response is skipped with a log line.
     */
    public void consume(final String purchaseId){
        // A new set is empty, so the duplicate check is needed only once the set exists.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        }
        else if (mTokensToBeConsumed.contains(purchaseId)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseId);

        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                final int responseCode = billingResult.getResponseCode();
                // Removes the token the callback reports, so the same token can be consumed again
                // after any response, success or failure.
                mTokensToBeConsumed.remove(purchaseToken);

                // An OK code passes an empty message. Any other code passes a JSON object with
                // that errorCode.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    m_listener.onConsume(ZenPaymentResult.E_PAYMENT_SUCCESS, "");
                }
                else {
                    JSONObject info = new JSONObject();
                    try{
                        info.put("errorCode", responseCode);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    m_listener.onConsume(ZenPaymentResult.E_PAYMENT_FAILED, info.toString());
                }
            }
        };
        // The consume listener is built beforehand, so the runnable, which may wait for a
        // reconnect, only issues the call.
        executeServiceRequest(new Runnable() {
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseId)
                                .build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

    /**
     * Reports owned INAPP purchases to onGetUnverifiedReceiptList. Only PURCHASED entries are
     * included, so pending ones are left out. OK with none gives an empty list and an empty
     * message, and an error gives a null list with the errorCode.
     */
    private void queryPurchasesAsyncINAPP() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            List<ZenPaymentPurchaseData> list = new ArrayList<>();
                            if (purchaseList != null && !purchaseList.isEmpty()) {
                                for (int i = 0; i < purchaseList.size(); i++) {
                                    if (purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                        list.add(CreatePurchase(purchaseList.get(i)));
                                }
                            }
                            m_listener.onGetUnverifiedReceiptList(list, "");
                        }
                        else{
                            JSONObject info = new JSONObject();
                            try{
                                info.put("errorCode", billingResult.getResponseCode());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            m_listener.onGetUnverifiedReceiptList(null, info.toString());
                        }
                    }
                }
        );
    }

    /**
     * Reports active subscriptions to onGetSubscriptionList and acknowledges any purchased one not
     * yet acknowledged. On an error the listener gets an empty list, not null, together with the
     * errorCode.
     */
    private void queryPurchasesAsyncSUBS() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        List<ZenPaymentPurchaseData> list = new ArrayList<>();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchaseList != null && !purchaseList.isEmpty()) {
                                for (int i = 0; i < purchaseList.size(); i++) {
                                    if (purchaseList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // The acknowledgement is only requested here, and only
                                        // success is logged. The purchase is added to the list
                                        // whatever the acknowledgement result.
                                        if (!purchaseList.get(i).isAcknowledged()) {
                                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                                    .build();

                                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        ZenLog.print(TAG, "购买订阅确认成功");
                                                    }
                                                }
                                            });
                                        }
                                        list.add(CreatePurchase(purchaseList.get(i)));
                                    }
                                }
                            }
                            m_listener.onGetSubscriptionList(list, "");
                        } else {
                            JSONObject info = new JSONObject();
                            try{
                                info.put("errorCode", billingResult.getResponseCode());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            m_listener.onGetSubscriptionList(list, info.toString());
                        }
                    }
                }
        );
    }

    /**
     * Issues two independent async queries. The listener may receive the INAPP list and the
     * subscription list in either order, and the subscription query is skipped when the feature is
     * unsupported.
     */
    public void getUnverifiedReceiptList(){
        executeServiceRequest(new Runnable() {
            public void run() {
                queryPurchasesAsyncINAPP();
                if (isSubscriptionsSupported())
                    queryPurchasesAsyncSUBS();
            }
        });
    }

    /**
     * Fetches INAPP purchase history and reports every record, with no state filter, to
     * onGetRecentHistroyReceiptList. A non-OK code or a null list gives a null list and the
     * errorCode.
     */
    public void getRecentHistoryReceiptList(){
        executeServiceRequest(new Runnable() {
            public void run() {

                mBillingClient.queryPurchaseHistoryAsync(
                        QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(BillingClient.SkuType.INAPP)
                                .build(), new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List list) {
                                final int responseCode = billingResult.getResponseCode();
                                if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                                    List<ZenPaymentPurchaseData> dataList = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        // The listener signature uses a raw List, so each element
                                        // is cast to PurchaseHistoryRecord.
                                        PurchaseHistoryRecord record = (PurchaseHistoryRecord) list.get(i);
                                        dataList.add(CreatePurchaseFromRecord(record));
                                    }
                                    m_listener.onGetRecentHistroyReceiptList(dataList, "");
                                }
                                else{
                                    JSONObject info = new JSONObject();
                                    try{
                                        info.put("errorCode", responseCode);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    m_listener.onGetRecentHistroyReceiptList(null, info.toString());
                                }
                            }
                        });
            }
        });
    }

    public ZenPaymentChannelConfig getConfig(){
        return m_config;
    }

    /**
     * Wraps a Purchase for the listener. Failure paths pass null, so the listener still gets a
     * data object.
     */
    private ZenPaymentPurchaseData CreatePurchase(Purchase pu){
        return new PurchaseDataGooglePlay(pu);
    }

    /**
     * Same wrapper type, built from a history record, so history replays and live purchases reach
     * the listener in one form.
     */
    private ZenPaymentPurchaseData CreatePurchaseFromRecord(PurchaseHistoryRecord pu){
        return new PurchaseDataGooglePlay(pu);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (int i = 0; i < purchaseList.size(); i++){
                Purchase purchase = purchaseList.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only the first product of a purchase decides whether it is a subscription.
                    // INAPP purchases are not acknowledged here; consume handles them.
                    if (isSubscriptionSku(purchase.getProducts().get(0)) && !purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    ZenLog.print(TAG, "购买订阅确认成功");
                                }
                            }
                        });
                    }
                    // Reported once the acknowledge request is sent, without waiting for it to
                    // finish.
                    m_listener.onPurchaseFinished(BillingClient.BillingResponseCode.OK, CreatePurchase(purchase), "");
                }
            }
        } else {
            // For ITEM_ALREADY_OWNED after a purchase call, the owned item is replayed from
            // history as a success. The error callbacks below still run, so the listener can see a
            // failure and then a success for the same SKU.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && !m_strLastSku.isEmpty()) {
                // Look up the purchase history of the last requested product
                checkHistoryOrder(m_strLastSku);
            }

            // subErrType 1 marks an error tied to a returned purchase. subErrType 0 marks one
            // where the library gave no list.
            if (purchaseList != null) {
                for (int i = 0; i < purchaseList.size(); i++){
                    Purchase pu = purchaseList.get(i);
                    JSONObject info = new JSONObject();
                    try{
                        info.put("subErrType", 1);
                        info.put("errorCode", billingResult.getResponseCode());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    m_listener.onPurchaseFinished(billingResult.getResponseCode(), CreatePurchase(pu), info.toString());
                }
            }
            else{
                JSONObject info = new JSONObject();
                try{
                    info.put("subErrType", 0);
                    info.put("errorCode", billingResult.getResponseCode());
                }catch(Exception e){
                    e.printStackTrace();
                }
                m_listener.onPurchaseFinished(billingResult.getResponseCode(), CreatePurchase(null), info.toString());
            }
        }
    }

    public boolean isPurchaseServiceValid() {
        // Reflects the last connection callback only. It stays false after a failed setup until a
        // later connection succeeds.
        return mIsServiceConnected;
    }

    /**
     * Starts a new connection with no follow-up action. Only an exception thrown synchronously
     * sends onError the fixed code -11001; a failed setup is reported by the connection listener
     * instead.
     */
    public void reconnectService(){
        try {
            // Try to reconnect to BillingClient
            startServiceConnection(null);
        }catch (Exception e) {
            Log.e(TAG, "Error in reconnect Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
            try{
                // Callback to Game
                JSONObject info = new JSONObject();
                info.put("type", "connect");
                info.put("errorCode", -11001);
                m_listener.onError(info.toString());
            }catch(Exception ee){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the client reports the subscriptions feature with an OK code. Any
     * other code is logged, and an exception returns false.
     */
    public boolean isSubscriptionsSupported(){
        boolean ret = false;
        try{
            int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK)
                Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
            else
                ret = true;
        }catch (Exception e){
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public String getPaymentChannelName(){
        // Name reported for this channel, separate from the channel constant set in the
        // constructor.
        return "GooglePlay";
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // Always false: purchase-flow results come through onPurchasesUpdated, not through
        // activity results.
        return false;
    }

    /**
     * Lifecycle hooks are empty. The connection opens only in onCreate and closes only in
     * onDestroy.
     */
    public void onStart(){};
    public void onStop(){};
    public void onResume(){};
    public void onPause(){};
    public void onNewIntent(Intent intent){};
}
