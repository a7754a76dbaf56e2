/*
 * Singleton that builds payment channels by reflection from configuration, forwards Activity
 * lifecycle events to every registered channel, and routes store operations to a single selected
 * channel. It also acts as every channel's listener. Each callback is posted to the GL thread
 * through ZenSDK.AsyncRunOnGLThread, serialized to JSON and passed to a native method. Call
 * createChannelsFromConfig first, since it sets the context and the enable flag. onDestory clears
 * the singleton, so the next getInstance builds an empty manager.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener {
	
	/**
	 * Channels in registration order; lifecycle calls and requestProducts go to each one, and
	 * onActivityResult asks them in this order.
	 */
	private List<ZenPaymentChannel> m_channels;
	/**
	 * The one channel used for purchase, consume, receipts and service checks; while null those
	 * calls only log an error, except purchase, which also reports CANCELLED.
	 */
	private ZenPaymentChannel m_selected_channel = null;
	/**
	 * Set only by createChannelsFromConfig; addChannelFromConfig called earlier passes null to the
	 * channel's init.
	 */
	private Activity m_context;
	/**
	 * Purchase gate; purchases fail until setEnable receives true.
	 */
	private Boolean m_enable = false;
	private static ZenPaymentChannelManager s_instance = null;
	private static String TAG = "zenpaymentchannelmanager";

	private ZenPaymentChannelManager(){
		m_channels =  new ArrayList<ZenPaymentChannel>();
	}
	
	/**
	 * Lazily creates the shared instance; after onDestory a fresh, empty one is created here.
	 */
	public static ZenPaymentChannelManager getInstance(){
		if (s_instance == null){
			s_instance = new ZenPaymentChannelManager();
		}
		return s_instance;
	}
	
	
	/**
	 * Each entry is loaded by class name, initialised with this manager as listener, then
	 * registered; an exception skips only that entry. The last entry marked selected wins;
	 * otherwise the last non-selected is_default entry is used. Example: A(is_default),
	 * B(selected) gives B; A(is_default), C(is_default) gives C. A selection left by an earlier
	 * call survives unless a new entry is selected, and m_channels is appended to, not cleared.
	 */
	public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config){
		m_context = config.context;
		ZenPaymentChannel default_channel = null;
		for (ZenPaymentChannelConfig channel_config: config.channel_configs){
			try {
			// Requires a public no-argument constructor and a class implementing
			// ZenPaymentChannel, or the cast or instantiation throws.
			ZenPaymentChannel payment = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
			// init runs before registration, so a channel whose init throws is never registered or
			// selected.
			payment.init(channel_config, m_context, this);
			registerNewPaymentChannel(payment);
			if (channel_config.selected){
				m_selected_channel = payment;
			}else if(channel_config.is_default){
				default_channel = payment;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (m_selected_channel == null){
			m_selected_channel = default_channel;
		}
		setEnable(config.enable);
	}
	
	/**
	 * Unlike createChannelsFromConfig, a selected entry here replaces any current selection, while
	 * a default entry only fills an empty slot.
	 */
	public void addChannelFromConfig(ZenPaymentChannelConfig channel_config){
		
		try {
			ZenPaymentChannel payment = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
			payment.init(channel_config, m_context, this);
			registerNewPaymentChannel(payment);
			if (channel_config.selected){
				 m_selected_channel = payment;
			}else if(channel_config.is_default && m_selected_channel == null){
				m_selected_channel = payment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void registerNewPaymentChannel(ZenPaymentChannel payment_channel){
		m_channels.add(payment_channel);
	}

	public boolean CanPurchase() {
		return m_enable;
	}
	
	public void setEnable(Boolean enable){
		m_enable = enable;
	}

	public void onCreate(Bundle savedInstanceState){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onCreate(savedInstanceState);
		}
	}
	
	public void onStart(){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onStart();
		}
	}
	
	public void onStop(){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onStop();
		}
	}

	public void onPause(){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onPause();
		}
	}
	
	public void onResume(){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onResume();
		}
	}

	/**
	 * The first channel that returns true claims the result and later channels are not asked;
	 * false when none claim it or none are registered.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){

		for (ZenPaymentChannel pay_channel: m_channels){
			if (pay_channel.onActivityResult(requestCode, resultCode, data)){
				return true;
			}
		}
		return false;
	}

	public void onNewIntent(Intent newIntent){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onNewIntent(newIntent);
		}
	}

	/**
	 * Destroys every channel, then drops the singleton; this object keeps its list, but
	 * getInstance will no longer return it.
	 */
	public void onDestory(){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.onDestroy();
		}
		s_instance = null;
	}
	
	/**
	 * Sent to every registered channel, not just the selected one, each with the same sku list and
	 * extraInfo.
	 */
	public void requestProducts(String[] skuList, String extraInfo){
		for (ZenPaymentChannel pay_channel: m_channels){
			pay_channel.requestProducts(skuList, extraInfo);
		}
	}
	
	/**
	 * Three outcomes: disabled reports FAILED at once, no channel shows a dialog and reports
	 * CANCELLED, otherwise the selected channel handles it and its result arrives later through
	 * onPurchaseFinished.
	 */
	public void purchase(String product_id){
		
		if (!CanPurchase()){
			onPurchaseFinished(ZenPaymentResult.E_PAYMENT_FAILED, null, "payment is not enabled");
			return;
		}
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			// The dialog needs a valid context and resources; the finally block ensures native
			// code still receives CANCELLED even if building or showing it throws.
			try {
				AlertDialog.Builder error_dialog = new AlertDialog.Builder(m_context);
				String msg = m_context.getString(R.string.error_iap);
				error_dialog.setMessage(msg);
				error_dialog.setTitle(m_context.getString(R.string.error_title));
				error_dialog.setPositiveButton(m_context.getString(R.string.error_button), null);
				error_dialog.setCancelable(true);
				error_dialog.create().show();
				}catch (Exception e){
					Log.e(TAG, e.getMessage());
				}finally{
					onPurchaseFinished(ZenPaymentResult.E_PAYMENT_CANCELLED, null, "no payment channel");
				}
		}else{
			m_selected_channel.purchase(product_id);
			Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
		}
	}
	
	/**
	 * Without a channel the native side gets no reply at all, only a log line; the same holds for
	 * the two methods below.
	 */
	public void getUnverifiedReceiptList(){
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
		}else{
			m_selected_channel.getUnverifiedReceiptList();
			Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
		}
	}
	
	public void getRecentHistoryReceiptList(){
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
		}else{
			m_selected_channel.getRecentHistoryReceiptList();
			Log.i(TAG, "getRecentHistoryReceiptList using " + m_selected_channel.getPaymentChannelName());
		}
	}
	
	public void consume(String purchaseToken){
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
		}else{
			m_selected_channel.consume(purchaseToken);
			Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
		}
	}
	
	/**
	 * False when no channel is selected; channels that keep the ZenPaymentChannelBase default also
	 * answer false.
	 */
	public boolean isSubscriptionsSupported(){
		if (m_selected_channel == null) {
			Log.e(TAG, "Cannot find suitable payment channel");
			return false;
		}else{
			return m_selected_channel.isSubscriptionsSupported();
		}
	}
	

	/**
	 * Callable from any thread; the work is posted to the GL thread. On success, purchaseInfo must
	 * be non-null and its four fields become a JSON object; otherwise errorMsg passes through
	 * unchanged. Example: result 2 with "no payment channel" reaches native as (2, "no payment
	 * channel"). A JSON failure is reported as FAILED with "internal error".
	 */
	@Override
	public void onPurchaseFinished(final int result,
			final ZenPaymentPurchaseData purchaseInfo, final String errorMsg ) {
		
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
	        	if (result == ZenPaymentResult.E_PAYMENT_SUCCESS){
	        		JSONObject j_data = new JSONObject();
	        		try {
						j_data.put("purchaseId", purchaseInfo.getPurchaseId());
						j_data.put("productId", purchaseInfo.getProductId());
						j_data.put("receipt", purchaseInfo.getReceipt());
						j_data.put("signature", purchaseInfo.getSignature());
						NativeDidCompletedTransaction(result, j_data.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						NativeDidCompletedTransaction(ZenPaymentResult.E_PAYMENT_FAILED, "internal error");
					}	        		
	        	}else{
	        		NativeDidCompletedTransaction(result, errorMsg);
	        	}        	
			}
		});
		
		
    	
	}

	/**
	 * Implemented in the native library, which must be loaded before any callback runs or the call
	 * throws UnsatisfiedLinkError.
	 */
	protected static native void NativeDidCompletedTransaction(int result,
			String json);


	/**
	 * On success, each product becomes one object with error 0 and extraInfo copied in, and an
	 * empty list yields "[]". On failure, native receives one placeholder object with empty
	 * strings and error set to the result code as text, for example "1". The error field is
	 * therefore a number on success but a string on failure.
	 */
	@Override
	public void onReceiveProducts(final int result, final List<ZenPaymentSkuData> products,
			final String errorInfo, final String extraInfo) {
		
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
		    	try {
		    		
		    		if (result == ZenPaymentResult.E_PAYMENT_SUCCESS){
						JSONArray jArr = new JSONArray();
						for (ZenPaymentSkuData product: products){
							JSONObject data = new JSONObject();
							data.put("productId", product.getProductId());
								data.put("title", product.getTitle());
								data.put("description", product.getDescription());
								data.put("price", product.getPrice());
								data.put("error", 0);
								// org.json drops a key whose value is null, so a null extraInfo
								// leaves this field out.
								data.put("extraInfo", extraInfo);	    			
								jArr.put(data);
						}
		    			NativeOnGetProductList(jArr.toString(), extraInfo);
		    			
		    		}else{
		    			JSONArray jArr = new JSONArray();
		    			JSONObject data = new JSONObject();
		    			data.put("productId", "");
		    			data.put("title", "");
		    			data.put("description", "");
		    			data.put("price", "");
		    			data.put("error", Integer.toString(result));
		    			data.put("extraInfo", extraInfo);	
		    			jArr.put(data);
		    			NativeOnGetProductList(jArr.toString(), extraInfo);
		    			
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}

	protected static native void NativeOnGetProductList(String json, String extra_info);
	


	/**
	 * A null or empty list is sent as an empty string rather than "[]"; errorInfo is forwarded in
	 * both cases. An entry whose fields fail to serialize is skipped while the rest are still
	 * sent.
	 */
	@Override
	public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
		
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
		    	if (purchaseInfos != null && purchaseInfos.size()>0){
		    		JSONArray j_arr = new JSONArray();
		    		for (ZenPaymentPurchaseData purchaseData: purchaseInfos ){
		    			JSONObject j_data = new JSONObject();
		    			try {
							j_data.put("purchaseId", purchaseData.getPurchaseId());
							j_data.put("productId", purchaseData.getProductId());
			        		j_data.put("receipt", purchaseData.getReceipt());
			        		j_data.put("signature", purchaseData.getSignature());
			        		j_arr.put(j_data);
						} catch (Exception e) {
							e.printStackTrace();
						}
		    			
		    		}
		    		NativeOnGetUnverifiedReceiptList(j_arr.toString(), errorInfo);
	        	}else{
	        		NativeOnGetUnverifiedReceiptList("", errorInfo);
	        	}   
			}
		});
	}

	protected static native void NativeOnGetUnverifiedReceiptList(String json, String errorInfo);


	/**
	 * Same shape as the unverified list, except that a non-empty result sends "" in place of
	 * errorInfo.
	 */
	@Override
	public void onGetRecentHistroyReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				if (purchaseInfos != null && purchaseInfos.size()>0){
		    		JSONArray j_arr = new JSONArray();
		    		for (ZenPaymentPurchaseData purchaseData: purchaseInfos ){
		    			JSONObject j_data = new JSONObject();
		    			try {
							j_data.put("purchaseId", purchaseData.getPurchaseId());
							j_data.put("productId", purchaseData.getProductId());
			        		j_data.put("receipt", purchaseData.getReceipt());
			        		j_data.put("signature", purchaseData.getSignature());
			        		j_arr.put(j_data);
						} catch (Exception e) {
							e.printStackTrace();
						}
		    			
		    		}
		    		NativeOnGetRecentHistoryReceiptList(j_arr.toString(), "");
	        	}else{
	        		NativeOnGetRecentHistoryReceiptList("", errorInfo);
	        	}   
			}
		});
		

	}

	protected static native void NativeOnGetRecentHistoryReceiptList(String json, String errorInfo);



	@Override
	public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorInfo) {
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// the list is built but not handed to native code
				JSONArray jArr = new JSONArray();
				try {
					if (purchaseInfos != null){
						for (ZenPaymentPurchaseData purchase: purchaseInfos){
							JSONObject data = new JSONObject();
							data.put("purchaseId", purchase.getPurchaseId());
							data.put("productId", purchase.getProductId());
			        		data.put("receipt", purchase.getReceipt());
			        		data.put("signature", purchase.getSignature());
			        		jArr.put(data);
			        		
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Forwards the consume result and message unchanged, on the GL thread.
	 */
	@Override
	public void onConsume(final int result, final String errorMsg) {
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				NativeOnConsumeTransaction(result, errorMsg);		
			}
		});
	}
	
	protected static native void NativeOnConsumeTransaction(int result, String errorMsg);
	
	protected static native void NativeOnPurchaseError(String errorMsg);

	/**
	 * False with no channel; channels keeping the ZenPaymentChannelBase default answer true.
	 */
	public boolean isPurchaseServiceValid(){
		if (m_selected_channel == null) {
			Log.e(TAG, "isPurchaseServiceValid:Cannot find suitable payment channel");
			return false;
		}else{
			Log.i(TAG, "isPurchaseServiceValid using " + m_selected_channel.getPaymentChannelName());			
			return m_selected_channel.isPurchaseServiceValid();
		}
	}

	public void reconnectService(){
		if (m_selected_channel == null) {
			Log.e(TAG, "reconnectService:Cannot find suitable payment channel");
		}else{
			Log.i(TAG, "reconnectService using " + m_selected_channel.getPaymentChannelName());
			m_selected_channel.reconnectService();
		}
	}

	/**
	 * The error JSON text is passed to native code as is, without parsing, on the GL thread.
	 */
	@Override
	public void onError(final String errJsonInfo) {
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				NativeOnPurchaseError(errJsonInfo);		
			}
		});
		
	}
}
