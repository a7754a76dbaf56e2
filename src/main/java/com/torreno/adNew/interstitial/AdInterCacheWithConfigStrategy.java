/*
 * Caching policy driven by each item's own retry count and retry delay. After any display,
 * successful or not, it asks the manager on the UI thread to reload interstitials in all channels.
 * A failed load raises the item's try counter and, while the counter is below the item's limit,
 * schedules another attempt after the item's delay; a successful load resets the counter. A full
 * cache pass first resets counters of initial or loading items, then starts caching every item
 * still in the initial state.
 */
package com.torreno.adNew.interstitial;

import com.torreno.adNew.AdNewManager;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdInterCacheWithConfigStrategy extends AdInterCacheStrategyBase {

	public AdInterCacheWithConfigStrategy(AdInterChannelBase adInterChannel) {
		super(adInterChannel);
	}

	@Override
	public void onAdFailedToDisplay(final AdInterItemBase theItem) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdNewManager.getInstance().loadInterAdInAllChannels();
			}
		});
	}

	@Override
	public void onAdDisplayed(final AdInterItemBase theItem) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdNewManager.getInstance().loadInterAdInAllChannels();
			}
		});
	}

	@Override
	public void onCacheSucceeded(AdInterItemBase theItem) {
		if(theItem == null)
			return;
		
		try {
			theItem.resetCurrentTryCacheTimes();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onCacheFailed(final AdInterItemBase theItem) {
		if(theItem == null)
			return;
		
		try
		{			
			theItem.increaseCurrentTryCacheTimes();
			AdLog.print(m_adInterChannel.getChannelName(), "[" + theItem.getUnitId() + "] the maximum times of trying to cache ad is " 
					+ theItem.getTryCacheTimes() + ", and the current times of trying to cache ad is " 
					+ theItem.getCurrentTryCacheTimes() + ".");
			
			// Example with limit 3 and delay 5: the first failure makes the count 1 and retries in
			// 5 seconds, the second makes it 2 and retries, and the third makes it 3 and stops
			// retrying until the counter is reset.
			if(theItem.getCurrentTryCacheTimes() < theItem.getTryCacheTimes())
			{
				ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
					public void run() 
					{
						// Checked again when the delayed task runs, so only an item that is still
						// initial at that moment is cached.
						if(theItem.isInitial())
							theItem.cacheInterstitial();
					}
				}, theItem.getDelayToNextCache() * 1000L);
				
				AdLog.print(m_adInterChannel.getChannelName(), "the ad unit [" + theItem.getUnitId() + "] will be cached in " 
						+ theItem.getDelayToNextCache() + " seconds.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void cacheInterstitial(){
		try
		{
			// Resetting first gives every pending unit a full retry budget before this pass starts
			// loading.
			resetConfigOfInitialOrLoadingAdUnits();
			cache();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resetConfigOfInitialOrLoadingAdUnits() {
		m_adInterChannel.visitArrayAllItem(new AdInterItemVisitor() {
			public void visitItem(AdInterItemBase item) 
			{
				try
				{
					if(item.isInitial() || item.isLoading())
					{
						item.resetCurrentTryCacheTimes();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	private void cache() {
		m_adInterChannel.visitArrayAllItem(new AdInterItemVisitor() {
			public void visitItem(AdInterItemBase item) {
				try {
					// Items in any other state are skipped.
					if(item.isInitial()) {
						item.cacheInterstitial();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
