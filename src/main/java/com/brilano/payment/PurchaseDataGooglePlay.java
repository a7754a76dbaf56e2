/*
 * Copies a Google Play Billing purchase or purchase-history record into the shared purchase
 * record, keeping only the first product id of each.
 */
package com.brilano.payment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {

    public PurchaseDataGooglePlay(Purchase purchase) {
        if (purchase == null) return;
        purchaseId = purchase.getOrderId();
        signature = purchase.getSignature();
        // get(0) needs a non-empty product list, and a purchase of several products is recorded
        // under its first id only.
        productId = purchase.getProducts().get(0);
        receipt = purchase.getOriginalJson();
    }

    public PurchaseDataGooglePlay(PurchaseHistoryRecord purchaseHistoryRecord) {
        if (purchaseHistoryRecord == null) return;
        // History records carry no order id, so the purchase id is set to an empty string.
        purchaseId = "";
        signature = purchaseHistoryRecord.getSignature();
        productId = purchaseHistoryRecord.getProducts().get(0);
        receipt = purchaseHistoryRecord.getOriginalJson();
    }
    
}
