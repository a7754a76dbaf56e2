/*
 * Holder for one product's store listing, with the price kept as text. The constructor takes id,
 * title, price, then description, which differs from the field order. The manager copies each
 * getter into the product JSON sent to native code.
 */
package com.brilano.paymentsmall;

public class ZenPaymentSkuData {

	protected String m_product_id;
	protected String m_title;
	protected String m_price;
	protected String m_description;
	
	public ZenPaymentSkuData(String product_id, String title, String price, String description){
		m_price = price;
		m_product_id = product_id;
		m_description = description;
		m_title = title;
	}
	
	public String getProductId(){
		return m_product_id;
	}
	
	public String getPrice(){
		return m_price;
	}
	
	public String getTitle(){
		return m_title;
	}
	
	public String getDescription(){
		return m_description;
	}

}
