/*
 * Narrow purchase-operation interface; its requestProducts takes no extraInfo, unlike
 * ZenPaymentChannel.
 */
package com.brilano.paymentsmall;

public interface ZenPaymentHandler {
	public void requestProducts(String[] skuList);
	public void purchase(String product_id);
	public void consume(String purchaseToken);
	public void getUnverifiedReceiptList();
}
