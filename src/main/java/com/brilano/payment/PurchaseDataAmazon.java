/*
 * Copies an Amazon receipt into the shared purchase record, putting the Amazon user id in the
 * signature field.
 */
package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataAmazon extends ZenPaymentPurchaseData {

    public PurchaseDataAmazon(ZenPaymentChannelAmazon.ReceiptData receipt_data) {
        // The Amazon channel passes null for failed or canceled purchases, which leaves the
        // inherited defaults in place.
        if (receipt_data == null) return;
        purchaseId = receipt_data.receiptId;
        signature = receipt_data.userId;
        productId = receipt_data.sku;
        receipt = receipt_data.receiptData;
    }
}
