/*
 * Integer result codes shared by listener callbacks and native methods; success is 0, and every
 * other code is non-zero.
 */
package com.brilano.paymentsmall;

public class ZenPaymentResult {
	public static final int E_PAYMENT_SUCCESS = 0;
	public static final int E_PAYMENT_FAILED = 1;
	public static final int E_PAYMENT_CANCELLED = 2;
	public static final int E_PAYMENT_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = 3;
}
