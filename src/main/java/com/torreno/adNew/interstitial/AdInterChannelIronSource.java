/*
 * Builds IronSource interstitial items from parsed configs and inserts each one into the channel's
 * item list, which it keeps in ascending priority order; the channel name comes from ZenConstants.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterChannelIronSource extends AdInterChannelBase {

	private final String TAG = "Ad_Inter_Channel_IronSource";

	public AdInterChannelIronSource() {
		super();
		AdLog.print(TAG, "Create channel IronSource!");
	}

	public void insertAdInterItem(Context context, AdInterItemConfig adInterItemConfig) {
		AdInterItemIronSource item = new AdInterItemIronSource(context, adInterItemConfig.getPriority(), this, adInterItemConfig.getDelaytoNextCache(), adInterItemConfig.getTryCacheTimes(), adInterItemConfig.getShowPlace(), adInterItemConfig.getExpireTime(), adInterItemConfig.getEcpm());
		// The scan counts every existing item whose priority is at or below the new one, so ties
		// go after existing entries; e.g. priorities [1,2,2,5] and a new 2 give pos 3.
		int pos = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (item.getPriority() >= theItem.getPriority()) {
				pos++;
			} else {
				break;
			}
		}
		AdLog.print(TAG, "Insert ad item IronSource! Insert index is " + pos);
		m_adInterItemArray.add(pos, item);
	}

	@Override
	public String getChannelName() {
		return ZenConstants.getAdChannelNameIronSource();
	}
}
