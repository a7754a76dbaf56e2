/*
 * Default configuration for the Amazon channel: names the class to load for it, tags it with the
 * type "amazon" and leaves it unselected.
 */
package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

public class ZenPaymentChannelConfigAmazon extends ZenPaymentChannelConfig {

    public ZenPaymentChannelConfigAmazon()
    {
        super();
        channel_class_name = "com.brilano.payment.ZenPaymentChannelAmazon";
        type = "amazon";
        selected = false;
    }
}
