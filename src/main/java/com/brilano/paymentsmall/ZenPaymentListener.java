/*
 * Callbacks through which a channel reports asynchronous results. ZenPaymentChannelManager
 * implements it and passes itself to each channel's init. Integer results use ZenPaymentResult
 * codes, and error text travels alongside lists and results rather than replacing them.
 */
package com.brilano.paymentsmall;

import java.util.List;

public interface ZenPaymentListener {
	public void onError(String errJsonInfo);
	public void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);
	public void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorInfo, String extraInfo);
	public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
	public void onGetRecentHistroyReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
	public void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
	public void onConsume(int result, String errorMsg);
}
