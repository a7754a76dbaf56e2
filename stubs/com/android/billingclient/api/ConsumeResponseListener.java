// Stand-in for Google Play Billing Library, not the real SDK: receives the answer of consumeAsync with the token it was asked about.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
