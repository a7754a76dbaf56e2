/*
 * Contract that every payment channel implements. init hands it its config, the hosting Activity
 * and the listener that receives all asynchronous results. The lifecycle methods mirror the
 * Activity's own callbacks. Store operations such as product queries, purchase, consume and
 * receipt listing return nothing and report their outcomes through that listener.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenPaymentChannel {
	public  static final String TAG = "zenpaymentchannel";
	public String getPaymentChannelName();
	public void init(ZenPaymentChannelConfig config, Activity context, ZenPaymentListener listener);
	public void onCreate(Bundle savedInstanceState);
	public void onStart();
	public void onStop();
	public void onResume();
	public void onPause();
	/**
	 * Return true only when this channel consumed the result; the manager stops asking further
	 * channels at the first true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public void onNewIntent(Intent newIntent);
	public void onDestroy();
	public void requestProducts(String[] skuList, String extraInfo);
	public void purchase(String product_id);
	public void consume(String purchaseToken);
	public void getUnverifiedReceiptList();
	public void getRecentHistoryReceiptList();
	public boolean isPurchaseServiceValid();
	public void reconnectService();
	public boolean isSubscriptionsSupported();
	
	public ZenPaymentChannelConfig getConfig();
}
