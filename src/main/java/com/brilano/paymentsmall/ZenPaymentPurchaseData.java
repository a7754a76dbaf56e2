/*
 * Read-only holder for one purchase's id, product id, receipt and signature; subclasses or
 * same-package code set the fields.
 */
package com.brilano.paymentsmall;

public class ZenPaymentPurchaseData {
	protected String purchaseId;
	protected String productId;
	protected String receipt;
	protected String signature;

	public String getPurchaseId(){
		return purchaseId;
	}

	public String getProductId(){
		return productId;
	}

	public String getReceipt(){
		return receipt;
	}

	public String getSignature(){
		return signature;
	}
}
