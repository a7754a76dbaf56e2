/*
 * Interstitial channel for Applovin: builds Applovin items from configs, inserts them into the
 * shared item list in ascending priority order, and reports the Applovin channel name.
 */
package com.torreno.adNew.interstitial;

import android.app.Activity;
import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterChannelApplovin extends AdInterChannelBase {
	private final String TAG = "Ad_Inter_Channel_Applovin";
	public AdInterChannelApplovin(Activity activity){
		super();
	}
	
	public void insertAdInterItem(Context activity,AdInterItemConfig config){
		AdLog.print(TAG,"Create one Applovin Item!");
		AdInterItemApplovin aItem = new AdInterItemApplovin(activity, config.getUnitId(),config.getPriority(), this, 
				config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getShowPlace(), 
				config.getExpireTime(), config.getEcpm());
		// The new item lands after every item whose priority value is less than or equal to its
		// own. For example, into [0, 3] a priority 3 goes to index 2.
		int theIndex = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (aItem.getPriority() < theItem.getPriority()) {
				break;
			}
			++theIndex;
		}
		AdLog.print(TAG, "Insert one Applovin Item in Array! Index is "+theIndex);
		m_adInterItemArray.add(theIndex, aItem); 
	}
	
	@Override
	public String getChannelName()
	{
		return ZenConstants.getAdChannelNameApplovin();
	}
}
