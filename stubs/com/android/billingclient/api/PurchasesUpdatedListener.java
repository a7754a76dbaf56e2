// Stand-in for Google Play Billing Library, not the real SDK: receives the outcome of a purchase flow (always unpaid in the stand-in).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
