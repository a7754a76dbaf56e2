/*
 * Interstitial channel for Admob: wraps each config in an Admob item, keeps the channel's item
 * list in ascending priority order, and reports the Admob channel name.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterChannelAdmob extends AdInterChannelBase {
	private final String TAG = "Ad_Inter_Channel_Admob";
	
	public AdInterChannelAdmob()
	{
		super();
		AdLog.print(TAG,"Create channel admob!");
	}
	
	public void insertAdInterItem(Context activity,AdInterItemConfig config){
		AdInterItemAdmob aItem = new AdInterItemAdmob(activity, config.getUnitId(),config.getPriority(), this,
				config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getShowPlace(),
				config.getExpireTime(), config.getEcpm());
		
		// Stops at the first item with a larger priority value and inserts before it, so equal
		// priorities keep arrival order. Example: into [1, 2, 2, 5] a new 2 goes at index 3.
		int theIndex = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (aItem.getPriority() < theItem.getPriority()) {
				break;
			}
			++theIndex;
		}
		AdLog.print(TAG,"Insert ad item Admob! Insert index is "+theIndex);
		m_adInterItemArray.add(theIndex, aItem); 
	}
	
	@Override
	public String getChannelName()
	{
		return ZenConstants.getAdChannelNameAdmob();
	}
}
