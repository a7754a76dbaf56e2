/*
 * Mutable bundle handed to createChannelsFromConfig: the Activity, the channel configs in the
 * order AddChannelConfig added them, and the enable flag. Order matters because later selected or
 * default entries win. Defaults are a null context, an empty list and disabled.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
	public Activity context;
	public ZenPaymentChannelManagerConfig(){
		 enable = false;
		 channel_configs = new ArrayList<ZenPaymentChannelConfig>();	
		 context = null;
	 }
	 
	 public void AddChannelConfig(ZenPaymentChannelConfig config){
		 channel_configs.add(config);
	 }

	 public List<ZenPaymentChannelConfig> channel_configs;
	 public Boolean enable;
}
