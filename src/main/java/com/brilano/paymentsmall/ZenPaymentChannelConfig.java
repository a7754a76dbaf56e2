/*
 * Plain public settings for one channel; the manager reads channel_class_name, selected and
 * is_default.
 */
package com.brilano.paymentsmall;

public class ZenPaymentChannelConfig {
	 public String channel_class_name;
	 public boolean is_default;
	 public boolean selected;
	 public String type;
	 public String verify_url;
	 public String device_id;
}
