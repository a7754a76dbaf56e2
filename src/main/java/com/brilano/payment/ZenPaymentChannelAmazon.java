/*
 * Connects the shared payment layer to the Amazon Appstore in-app purchasing service. init stores
 * the activity, config and listener and builds an AmazonPurchasingListener; onCreate registers
 * that listener with PurchasingService, and onStart asks for user data and pending purchase
 * updates. The outgoing calls for product queries, purchases, fulfillment and receipt queries only
 * start asynchronous requests. Their results arrive in the inner listener's callbacks, which turn
 * Amazon receipts and products into ZenPaymentPurchaseData and ZenPaymentSkuData and pass them to
 * the ZenPaymentListener. The user id from onUserDataResponse is kept in a field and used when a
 * purchase response lacks one.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentResult;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ZenPaymentChannelAmazon extends ZenPaymentChannelBase {
    public static String TAG = "ZenPaymentChannelAmazon";

    /**
     * Holds the fields of one Amazon receipt; the receipt id doubles as the receipt payload, and
     * PurchaseDataAmazon copies all of it into the shared purchase record.
     */
    public class ReceiptData {
        public String userId;
        public String receiptId;
        public String sku;
        public String receiptData;
        
        /**
         * Called only for a successful, non-canceled purchase response, where user data and
         * receipt are read directly.
         */
        ReceiptData(PurchaseResponse response) {
            userId = response.getUserData().getUserId();
            receiptId = response.getReceipt().getReceiptId();
            sku = response.getReceipt().getSku();
            receiptData = receiptId;
        }
        /**
         * Used for purchase-update receipts, where the user id comes once for the whole response
         * rather than with each receipt.
         */
        ReceiptData(String strUserId, Receipt receipt) {
            this.userId = strUserId;
            this.receiptId = receipt.getReceiptId();
            this.sku = receipt.getSku();
            this.receiptData = this.receiptId;
        }
        /**
         * Leaves every field null.
         */
        ReceiptData() {}

        public String getReceiptId() {
            return receiptId;
        }
    };

    protected Activity m_activity;
    /**
     * Created on the thread that builds the channel; requestProducts posts its product query to
     * that thread.
     */
    protected Handler m_handler = new Handler();
    protected ZenPaymentListener m_listener;
    protected ReceiptRecords m_receipts = null; //local receipt records
    /**
     * Set by init from the cast config; it supplies the device id.
     */
    protected ZenPaymentChannelConfigAmazon m_config;

    /**
     * Becomes true in onCreate only when PurchasingService is not in sandbox mode; requestProducts
     * merely logs when it is false.
     */
    protected boolean mSetupDone = false;

    /**
     * Set after a successful product data response and never cleared here, so IsValid reports
     * whether products have arrived at least once.
     */
    boolean mReceivedProducts = false;
    AmazonPurchasingListener m_amazonListener;
    /**
     * Filled by onUserDataResponse; stays null until a user data request succeeds.
     */
    String m_strCurrentUser;
    String m_strAndroidId;
    String m_strCurrentMarketplace;
    
    public ZenPaymentChannelAmazon() {
        SetPaymentChannel(PAYMENT_CHANNEL_AMAZON);
    }

    @Override
    public ZenPaymentChannelConfig getConfig() {
        return null;
    }

    @Override
    public void init(ZenPaymentChannelConfig config,Activity activity,
            ZenPaymentListener listener) {
        // Throws ClassCastException for any config other than the Amazon one; init must run before
        // onCreate, which registers the listener built here.
        m_config = (ZenPaymentChannelConfigAmazon) config;
        m_strAndroidId = m_config.device_id;
        m_activity = activity;
        m_listener = listener;
        m_receipts = new ReceiptRecords(m_activity, "amazon_receipts");
        m_amazonListener = new AmazonPurchasingListener(listener);
    }

    public boolean IsValid() {

        return mReceivedProducts;
    }

    @Override
    public void requestProducts(final String[] skuArray, String extraParam) {
        // The check only logs; the query is still posted.
        if (!mSetupDone) {
            Log.e(TAG, "Not setup done, Amazon");
        }
        Log.e(TAG, "RequestProducts");
        // The query runs later on the handler's thread, and the array becomes a set so repeated
        // SKUs are sent once, e.g. {a, b, a} becomes {a, b}.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> skuSet = new HashSet<String>();
                for (String sku : skuArray) {
                    skuSet.add(sku);
                }
                PurchasingService.getProductData(skuSet);
            }
        });
    }

    @Override
    public void purchase(String sku) {
        // Returns at once with a request id; the outcome arrives in onPurchaseResponse.
        String requestId = PurchasingService.purchase(sku).toString();
        Log.v(TAG, "New request " + requestId + " for purchase sku: " + sku);
    }

    @Override
    public void consume(String receiptId) {
        Log.e(TAG, "amazon consume: " + receiptId);
        // Tells Amazon the receipt was fulfilled; the argument is the receipt id, which
        // PurchaseDataAmazon stores as purchaseId.
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
    }

    @Override
    public void getUnverifiedReceiptList() {
        // false asks only for updates since the previous call; the results, possibly over several
        // pages, reach onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(false);
    }

    public String GetTitle() {
        return "Amazon App Store";
    }

    @Override
    public String getPaymentChannelName() {
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come through the registered listener instead, so this reports the
        // activity result as not handled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the application context and the listener built in init, so init must have run
        // first; responses to the later PurchasingService calls are delivered to this listener.
        PurchasingService.registerListener(m_activity.getApplicationContext(), m_amazonListener);
        // Example: in sandbox mode IS_SANDBOX_MODE is true, so mSetupDone stays false and
        // requestProducts logs its warning.
        mSetupDone = !PurchasingService.IS_SANDBOX_MODE;
        Log.i(TAG, "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * The remaining lifecycle hooks take no action for this channel.
     */
    @Override
    public void onDestroy() {
        
    }

    @Override
    public void onNewIntent(Intent intent) {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onResume() {
        
    }
  /**
   * Start the user and purchase update data retrieval.
   */
  @Override
  public void onStart()
  {
      Log.d(TAG, "onStart: call getUserData");
      // Both requests return at once; user data arrives in onUserDataResponse and sets
      // m_strCurrentUser, which onPurchaseResponse uses as a fallback.
      PurchasingService.getUserData();
      Log.d(TAG, "onStart: getPurchaseUpdates");
      PurchasingService.getPurchaseUpdates(false);    
  }
  @Override
  public void onStop()
  {
      
  }

  /**
   * Receives the PurchasingService responses for the channel and turns them into
   * ZenPaymentListener calls, using the enclosing channel's fields.
   */
  protected class AmazonPurchasingListener implements PurchasingListener {
      public AmazonPurchasingListener(ZenPaymentListener listener) {
            // Assigns the enclosing channel's listener field, the same field init has just set.
            m_listener = listener;
        }
    /**
     * Reports the receipts that are not canceled as unverified receipts and
     * requests the next page while more are available.
     */
      @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
            // The user id is read once from the response and put on each receipt of this page.
            final String userId = response.getUserData().getUserId();
            final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
            Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                    + ") purchaseUpdatesResponseStatus (" + status + ") userId (" + userId + ")");

            switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "receipts count: " + response.getReceipts().size());
                String receiptRequestId = response.getRequestId().toString();
                List<ZenPaymentPurchaseData> receipts = new ArrayList<ZenPaymentPurchaseData>();
                for (final Receipt product : response.getReceipts()) {
                    Log.d(TAG, "onPurchaseUpdatesResponse receipt request id:" + product.getReceiptId());
                    // Canceled receipts are left out of the list; each one is reported on its own
                    // as a failed purchase, code 2, with empty purchase data.
                    if (product.isCanceled()) {
                        //Purchase failed
                        Log.i(TAG, "Canceled receipt: " + receiptRequestId );
                        m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"receipt canceled");
                    } else {
                        ReceiptData receiptData = ZenPaymentChannelAmazon.this.new ReceiptData(userId, product);
                        receipts.add(new PurchaseDataAmazon(receiptData));
                    }
                }
                // Called once per page, even when the list is empty, so the listener may receive
                // several batches for one request.
                m_listener.onGetUnverifiedReceiptList(receipts, "");
                if (response.hasMore()) {
                    // Requests the next page; its result arrives in another call to this method.
                    PurchasingService.getPurchaseUpdates(false);    
                }
                break;
            // Failures are only logged; the listener gets no call and the request is not repeated.
            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: not supported, should retry request");
                break;
        }
        }
    /**
     * Stores the current user id and marketplace.
     */
      @Override
    public void onUserDataResponse(final UserDataResponse response) {
        UserDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: " + status + ")");
        switch (status) {
            case SUCCESSFUL:
                // On FAILED or NOT_SUPPORTED these fields keep their earlier values.
                m_strCurrentUser = response.getUserData().getUserId();
                m_strCurrentMarketplace = response.getUserData().getMarketplace();
                Log.d(TAG, "onUserDataResponse: get user id (" + m_strCurrentUser
                        + ", marketplace (" + m_strCurrentMarketplace + ") ");
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                break;
        }
    }
  
    /**
     * This is the callback for {@link PurchasingService#purchase}. Reports the
     * purchase result to the listener; a missing user id in the receipt is
     * replaced by the current user.
     */
         @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse status " + status);
        // Each outcome ends in exactly one onPurchaseFinished call: code 0 with filled purchase
        // data on success, code 2 with empty data and a message otherwise.
        switch (status){
            case SUCCESSFUL:
            final String userId = response.getUserData().getUserId();                            
            final String requestId = response.getRequestId().toString();
            final Receipt receipt = response.getReceipt();
            ReceiptData receiptData;
            Log.d(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId ("
                    + userId + ") purchaseRequestStatus (" + status + ") sku ("
                    + receipt.getSku()+")");
            Log.d(TAG, "onPurchaseResponse: userInfo:" + response.getUserData().toJSON());
                if (receipt.isCanceled()) {
                    //Purchase failed
                    Log.i(TAG, "Canceled receipt: " + requestId );
                    m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"receipt canceled");
                } else {
                    receiptData = ZenPaymentChannelAmazon.this.new ReceiptData(response);
                    // Example: if the response's user id is empty, the id saved by
                    // onUserDataResponse is used instead, which is null if none has arrived yet.
                    if (receiptData.userId == null || receiptData.userId.isEmpty()) {
                       receiptData.userId = m_strCurrentUser;
                    }
                    m_listener.onPurchaseFinished(0, new PurchaseDataAmazon(receiptData) ,"");            
                }
                break;
            case ALREADY_PURCHASED:
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"purchase already purchased");   
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!");       
                m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"purchase invalid SKU");   
                break;
            case FAILED:
                Log.d(TAG, "onPurchaseResponse: failed");
                m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"purchase failed");   
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: not supported");
                m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"purchase not supported");   
                break;
            // Any status not listed above also reports code 2, with an empty message.
            default:
                m_listener.onPurchaseFinished(2, new PurchaseDataAmazon(null) ,"");
                break;
        }
        }
        /**
     * This is the callback for {@link PurchasingService#getProductData}. It
     * reports the returned products to the listener.*/
         @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
            Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

            switch (status) {
                case SUCCESSFUL:
                    Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                    // Unavailable SKUs are only logged; they do not appear in the list passed to
                    // the listener.
                    final Set<String> unavailableSkus = response.getUnavailableSkus();
                    if (!unavailableSkus.isEmpty()) {
                        Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                        for (final String s : unavailableSkus) {
                            Log.v(TAG, "Unavailable SKU:" + s);
                        }
                    }
                    final Map<String, Product> products = response.getProductData();
                    // This pass only logs; the list is built in the next loop over the same map.
                    for (final String key : products.keySet()) {
                        Product product = products.get(key);
                        Log.v(TAG, String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));
                    }
                    List<ZenPaymentSkuData> skus = new ArrayList<ZenPaymentSkuData>(); 
                    for( Iterator iter = products.entrySet().iterator(); iter.hasNext();) {
                        Entry entry = (Entry) iter.next();
                        String strSku = (String) entry.getKey();
                        Log.d(TAG, "onQueryInventoryFinished: sku:" + strSku);
                        Product productAmazon = (Product) entry.getValue(); 
                        // Copies the SKU, title, price and description into the shared product
                        // format.
                        ZenPaymentSkuData sku = new ZenPaymentSkuData(productAmazon.getSku(), productAmazon.getTitle(),productAmazon.getPrice(),productAmazon.getDescription()) ;
                        skus.add(sku); 
                    }
                    // Sends the full list, which is empty if no requested SKU was valid;
                    // mReceivedProducts is set afterwards, so IsValid is still false while the
                    // listener handles this call.
                    m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_SUCCESS, skus,"","");
                    mReceivedProducts = true;
                    break;
    
                case FAILED:
                    Log.i(TAG, "onProductDataResponse: failed, should retry request");
                    // On failure the list passed is null rather than empty, and mReceivedProducts
                    // keeps its earlier value.
                    m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_FAILED, null,"","");
                    break;
    
                case NOT_SUPPORTED:
                    Log.d(TAG, "onProductDataResponse: not supported, should retry request");
                    m_listener.onReceiveProducts(ZenPaymentResult.E_PAYMENT_FAILED, null,"","");
                    break;
            }
    }
  }

}
