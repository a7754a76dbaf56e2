/*
 * Abstract base that supplies default answers: the service is always valid, subscriptions are
 * unsupported, and reconnect and recent-history requests do nothing. Subclasses may store a
 * channel id with SetPaymentChannel, for example one of the two constants.
 */
package com.brilano.paymentsmall;

public abstract class ZenPaymentChannelBase implements ZenPaymentChannel{
	public static final int PAYMENT_CHANNEL_GOOGLE_PLAY = 10000;
    public static final int PAYMENT_CHANNEL_AMAZON = 10001;

	private int m_iPaymentChannel = 0;

	
	protected void SetPaymentChannel(int paymentChannel)
	{
		m_iPaymentChannel = paymentChannel;
		
	}

	
	@Override
	public boolean isPurchaseServiceValid(){
		return true;
	}

	@Override
	public void reconnectService(){
		return;
	}
	
	@Override
	public boolean isSubscriptionsSupported(){
		return false;
	}
	
	@Override
	public void getRecentHistoryReceiptList(){
	}
	

}
