/*
 * Declares the callbacks a channel forwards to its caching policy: an item loads, fails to load,
 * is shown or fails to show, plus a request to start caching. The policy keeps the channel it
 * serves.
 */
package com.torreno.adNew.interstitial;

abstract class AdInterCacheStrategyBase {
	protected AdInterChannelBase m_adInterChannel = null;
	
	protected AdInterCacheStrategyBase(AdInterChannelBase adInterChannel) {
		m_adInterChannel = adInterChannel;
	}
	
	public abstract void onAdDisplayed(AdInterItemBase theItem);
	public abstract void onAdFailedToDisplay(AdInterItemBase theItem);
	public abstract void onCacheSucceeded(AdInterItemBase theItem);
	public abstract void onCacheFailed(AdInterItemBase theItem);
	public abstract void cacheInterstitial();
}
