/*
 * Common base for interstitial channels. It holds the channel's items, which subclasses keep in
 * priority order, and a config-driven caching policy created with the channel. Queries pick a
 * ready item either by list order or by highest eCPM, count rivals for bidding, and report which
 * units are loaded. Item callbacks pass load and display events to the caching policy first, then
 * report them to the interstitial listener. Lifecycle hooks do nothing here; channels that need
 * them override them.
 */
package com.torreno.adNew.interstitial;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;

import java.util.ArrayList;

public class AdInterChannelBase {
	
	private final String TAG = "Ad_Inter_Channel_Base";
	/**
	 * Kept in ascending priority value by the subclasses' insert methods, so list-order searches
	 * prefer earlier items.
	 */
	protected ArrayList<AdInterItemBase> m_adInterItemArray;
	protected AdInterCacheStrategyBase m_adInterCacheStrategy = null;
	
	public AdInterChannelBase()
	{
		m_adInterItemArray = new ArrayList<AdInterItemBase>();
		m_adInterCacheStrategy = new AdInterCacheWithConfigStrategy(this);
	}
	
	public String getChannelName()
	{
		return ZenConstants.getAdChannelNameInvalid();
	}
	public boolean isAdReady(int adFlag)
	{
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (theItem.isReady(adFlag)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true for an empty list, since no item is found that has not failed.
	 */
	public boolean isAllLoadFailed()
	{
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (!theItem.isLoadFailed()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the first match in list order, which is the ready, place-allowed item with the
	 * lowest priority value; null if none matches.
	 */
	public AdInterItemBase getReadyItemWithHighPriority(int adFlag)
	{
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (theItem.isReady(adFlag) && theItem.canShowAtPlace(adFlag)) {
				return theItem;
			}
		}
		return null;
	}
	
	/**
	 * Items with an eCPM of -1 or below never qualify, and strict greater-than keeps the earliest
	 * item among equal eCPMs. Example: ready eCPMs [0.5, 2.0, 2.0] pick the second item.
	 */
	public AdInterItemBase getReadyItemWithHighEcpm(int adFlag)
	{
		AdInterItemBase theReturnItem = null;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (theItem.isReady(adFlag) && theItem.canShowAtPlace(adFlag)
					&& theItem.getEcpm() > -1.0	&& (theReturnItem == null || theItem.getEcpm() > theReturnItem.getEcpm())) {
				theReturnItem = theItem;
			}
		}
		return theReturnItem;
	}
	
	/**
	 * Counts ready items whose eCPM is strictly above the given one, so 0 means no ready item here
	 * outbids it. Unlike the selection methods, this does not check the show place.
	 */
	public int getBiddingRank(double ecpm,int adFlag)
	{
		int count = 0;
		for (AdInterItemBase theItem : m_adInterItemArray) {
			if (theItem.isReady(adFlag))
			{
				AdLog.print(TAG, theItem.getItemName()+"is Ready, and the ecpm is "+theItem.getEcpm());
			}
			if (theItem.isReady(adFlag) && theItem.getEcpm() > ecpm) {
				++count;
				AdLog.print(TAG, "Bid Failed! Item is "+theItem.getItemName());
			}
		}
		return count;
	}
	
	public void cacheAllInterstitial()
	{
		m_adInterCacheStrategy.cacheInterstitial();
	}
	
	public void onAdBidSuccess(String adChannel, double ecpm)
	{
		ZenInterstitialAdListener.onAdBidSuccess(getChannelName(), adChannel, ecpm);
	}
	
	public void onAdBidFailed(String adChannel, double ecpm)
	{
		ZenInterstitialAdListener.onAdBidFailed(getChannelName(), adChannel, ecpm);
	}
	
	public void onCacheStarted(AdInterItemBase theItem){
		ZenInterstitialAdListener.onTryLoadAd(getChannelName(), theItem.getUnitId());
	}
	
	public void onAdShow(AdInterItemBase theItem){
		ZenInterstitialAdListener.onAdShow(getChannelName(), theItem.getUnitId());
	}
	public void onAdOpen(AdInterItemBase theItem)
	{
		ZenInterstitialAdListener.onAdOpen(getChannelName(), theItem.getUnitId());
	}
	
	public void onCacheSucceeded(AdInterItemBase theItem, int loadTime){
		// The caching policy runs before the listener report; on a load failure it may schedule a
		// retry.
		m_adInterCacheStrategy.onCacheSucceeded(theItem);
		ZenInterstitialAdListener.onLoadAdSucceeded(getChannelName(), theItem.getUnitId()
				, loadTime, theItem.getPriority());
	}
	public void onCacheFailed(AdInterItemBase theItem,String theErrorInfo){
		m_adInterCacheStrategy.onCacheFailed(theItem);
		ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), theItem.getUnitId(), theErrorInfo);
	}
	
	public void onAdClicked(AdInterItemBase theItem, int spendTime)
	{
		ZenInterstitialAdListener.onAdClicked(getChannelName(), theItem.getUnitId(), spendTime);
	}
	
	/**
	 * The policy queues a reload of all channels first. Listeners then receive a loaded-flag array
	 * covering every item, and the platform is told the show succeeded.
	 */
	public void onAdDisplayed(AdInterItemBase theItem, int adFlag){
		m_adInterCacheStrategy.onAdDisplayed(theItem);
		int[] arrUnitIds = getUnitIdsLoaded();
		ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), adFlag, theItem.getUnitId(), arrUnitIds);
		ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), adFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
	}
	
	public void onAdFailedToDisplay(AdInterItemBase theItem){
		m_adInterCacheStrategy.onAdFailedToDisplay(theItem);
	}
	
	public int[] getUnitIdsLoaded()
	{
		// One entry per item in list order: 1 when the item is ready for the invalid ad flag, else
		// 0. For example, three items with only the middle one ready give [0, 1, 0].
		int[] results = new int[m_adInterItemArray.size()];
		for(int i = 0; i < m_adInterItemArray.size(); i++)
		{
			results[i] = m_adInterItemArray.get(i).isReady(ZenConstants.getInvalidAdFlag()) ? 1 : 0;
		}
		return results;
	}

	/**
	 * A null visitor is ignored; items are visited in list order.
	 */
	public void visitArrayAllItem(AdInterItemVisitor visitor) 
	{
		if(visitor == null)
			return;
		
		for(AdInterItemBase theItem : m_adInterItemArray) 
		{
			visitor.visitItem(theItem);
		}
	}
	
	public void onResume(){

	}

	public void onPause() {		

	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}

	public void onBackPressed() {
	
	}
}
