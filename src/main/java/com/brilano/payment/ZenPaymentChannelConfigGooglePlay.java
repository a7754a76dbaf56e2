/*
 * Default configuration for the Google Play channel: names its class, tags it "google_play",
 * leaves it unselected and adds a field for the Google public key.
 */
package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {

    public String google_public_key;

    public ZenPaymentChannelConfigGooglePlay()
    {
        super();
        channel_class_name = "com.brilano.payment.ZenPaymentChannelGooglePlay";
        type = "google_play";
        selected = false;
    }
}
