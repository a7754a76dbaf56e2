/*
 * Launcher activity for the Google Play build. It sets up the platform controller with "google"
 * before the base class runs, reports that it is not Amazon, and supplies a payment config with
 * one Google Play channel.
 */
package com.brilano.worldtourcasino;

import android.os.Bundle;

public class Main extends BaseMain {

    private static String TAG = "ClassicVegasSlots Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the platform is set before the base class initializes
        // ZenSDK.
        com.brilano.platform.PlatformController.initPlatformController(this, "google");
        super.onCreate(savedInstanceState);
    }
    @Override
    protected com.brilano.paymentsmall.ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
        com.brilano.paymentsmall.ZenPaymentChannelManagerConfig config = new com.brilano.paymentsmall.ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = this;
        {
            com.brilano.payment.ZenPaymentChannelConfigGooglePlay c = new com.brilano.payment.ZenPaymentChannelConfigGooglePlay();
            c.google_public_key = "";
            c.device_id = "";
            // Marked as selected, being the only channel added.
            c.selected = true;
            config.AddChannelConfig(c);
        }
        return config;
    }

    @Override
    public boolean isAmazon() {
        return false;
    }
}
