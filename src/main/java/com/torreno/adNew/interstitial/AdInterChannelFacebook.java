/*
 * Interstitial channel for Facebook: turns each config into a Facebook item, inserts it into the
 * shared list in ascending priority order, and reports the Facebook channel name.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterChannelFacebook extends AdInterChannelBase {
	private final String TAG = "Ad_Inter_Channel_Facebook";
	public AdInterChannelFacebook(){
		super();
		AdLog.print(TAG,"Create channel facebook!");
	}
	
	public void insertAdInterItem(Context activity,AdInterItemConfig config){
		AdInterItemFacebook aItem = new AdInterItemFacebook(activity, config.getUnitId(),config.getPriority(), this,
				config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getShowPlace(),
				config.getExpireTime(), config.getEcpm());
		// The insertion index is the count of leading items whose priority value is not greater
		// than the new one's, so the list stays sorted and ties keep arrival order.
		int theIndex = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (aItem.getPriority() < theItem.getPriority()) {
				break;
			}
			++theIndex;
		}
		AdLog.print(TAG,"Insert ad item Facebook! Insert index is "+theIndex);
		m_adInterItemArray.add(theIndex, aItem); 
	}
	
	@Override
	public String getChannelName()
	{
		return ZenConstants.getAdChannelNameFacebook();
	}
}
