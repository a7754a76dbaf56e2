package com.brilano.paymentsmall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

// Local receipt records of one payment channel, kept in a preferences file of that name.
public class ReceiptRecords {
	private SharedPreferences m_records;

	public ReceiptRecords(Activity activity, String name){
		m_records = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
