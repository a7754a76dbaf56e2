// Stand-in for Google Play Billing Library, not the real SDK: told when the (stand-in) billing service connection is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
