/*
 * Interstitial channel for Chartboost. Unlike the other channels, it keeps the activity and
 * forwards activity lifecycle and back-button events to the Chartboost SDK. Creating the channel
 * installs a new listener as the SDK delegate, and each inserted item is also passed to that
 * listener. Items are placed in the shared list in ascending priority order.
 */
package com.torreno.adNew.interstitial;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.torreno.adNew.adDelegate.AdChartboostListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterChannelChartboost extends AdInterChannelBase{
	private final String TAG = "Ad_Inter_Channel_Chartboost";
	private AdChartboostListener m_chartboostListener;
	private Activity m_activity;
	public AdInterChannelChartboost(Activity activity){
		super();
		m_activity = activity;
		AdLog.print(TAG,"Create channel chartboost!");
		m_chartboostListener = new AdChartboostListener();
		Chartboost.setDelegate(m_chartboostListener);
	}
	
	public void insertAdInterItem(AdInterItemConfig config){
		AdInterItemChartboost aItem = new AdInterItemChartboost(config.getPriority(), this,
				config.getDelaytoNextCache(), config.getTryCacheTimes(),
				config.getShowPlace(), config.getExpireTime(),
				config.getEcpm(), config.getUnitId());
		// Same ordered insertion as the other channels: the index is the count of leading items
		// whose priority value is not greater than the new item's.
		int theIndex = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (aItem.getPriority() < theItem.getPriority()) {
				break;
			}
			++theIndex;
		}
		AdLog.print(TAG,"Insert ad item chartboost! Insert index is "+theIndex);
		m_adInterItemArray.add(theIndex, aItem); 
		// Called after the list insert for every Chartboost item; the listener is the one set as
		// the SDK delegate in the constructor.
		m_chartboostListener.setInterItem(aItem);
	}
	@Override
	public String getChannelName()
	{
		return ZenConstants.getAdChannelNameChartboost();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(m_activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(m_activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(m_activity);
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(m_activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(m_activity);
	}

	@Override
	public void onBackPressed()
	{
		 // When the SDK reports that it handled the back press, the base handler is skipped.
		 if (Chartboost.onBackPressed())
		 {
		     return;
		 }
		 super.onBackPressed();
	}
	
}
