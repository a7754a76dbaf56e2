/*
 * Base reward-video item holding one unit's state (INITIAL, LOADING, READY, SHOWING, then back to
 * INITIAL), priority, retry settings and expiry, and forwarding ad events to its owning channel.
 * Subclasses start loads in cacheRewardVideo, and load results arrive through
 * onRewardedVideoLoaded or onRewardedVideoFailedToLoad, which stamp the cache time or reset.
 * isReady here only checks expiry, resetting an expired READY item so it can be cached again. The
 * retry counter changes only when callers use increase/reset, and isLoadFailed combines it with
 * the INITIAL state.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.util.AdLog;

public class AdRvItemBase {

	protected String TAG = "Ad_Rv_Item_Base";
	/**
	 * Starting at INITIAL lets the first cacheRewardVideo in a subclass begin a load.
	 */
	protected AdRvState m_adState = AdRvState.AD_RV_STATE_INITIAL;
	protected Context m_context = null;
	protected String m_unitId = null;
	protected int m_priority = 0;
	protected AdRvChannelBase m_adRvChannel = null;
	
	
	protected int m_delayToNextCache;
	protected int m_tryCacheTimes;
	/**
	 * Changed only by callers through increaseCurrentTryCacheTimes and resetCurrentTryCacheTimes,
	 * and compared against m_tryCacheTimes in isLoadFailed.
	 */
	protected int m_currentTryCacheTimes = 0;
	
	//time to expire, in seconds
	protected int m_expireTime = -1;
	/**
	 * Milliseconds at which the item reached READY; 0 means unset and turns the expiry check off.
	 */
	protected long m_cacheTimestamp = 0;
	
	public AdRvItemBase(Context ctx, String unitId, int priority, AdRvChannelBase channel,
						int delaytoNextCache, int tryCacheTimes, int expireTime) {
		m_context = ctx;
		m_unitId = unitId;
		m_priority = priority;
		m_adRvChannel = channel;
		
		m_delayToNextCache = delaytoNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_expireTime = expireTime;
	}

	public boolean isInitial() {
		return m_adState == AdRvState.AD_RV_STATE_INITIAL;
	}
	
	public boolean isLoading() {
		return m_adState == AdRvState.AD_RV_STATE_LOADING;
	}
	
	public boolean isReady() {
		if (isAdTimeOut()){
			resetAdState();
			AdLog.print(TAG, String.format("%s unit [%s] is ad time out!", getItemName(), m_unitId));
			return false;
		}
		return true;
	}
	
	public boolean isAdTimeOut(){
		long now = System.currentTimeMillis();
		long cacheTime = m_cacheTimestamp;
		// Only a READY item with a positive expiry and a set timestamp can time out; for example,
		// expireTime 3600 gives 3,600,000 ms, so an ad cached 3,600,000 ms ago counts as timed
		// out, while the default -1 never expires.
		if (m_expireTime > 0 && cacheTime > 0 && ((int)(now - cacheTime)) >= m_expireTime * 1000 && m_adState == AdRvState.AD_RV_STATE_READY)
			return true;
		
		return false;
	}
	
	public void resetAdState() {
		m_adState = AdRvState.AD_RV_STATE_INITIAL;
		// Clearing the timestamp keeps a reset item from ever reading as timed out.
		m_cacheTimestamp = 0;
	}
	
	public boolean isLoadFailed() {
		// For example, with tryCacheTimes 3 an INITIAL item with a counter of 3 has failed, a
		// LOADING item never has, and with tryCacheTimes 0 every INITIAL item counts as failed.
		return isInitial() && m_currentTryCacheTimes >= m_tryCacheTimes;
	}
	
	public String getUnitId() {
		return m_unitId;
	}
	
	public int getPriority() {
		return m_priority;
	}

	public int getDelayToNextCache() {
		return m_delayToNextCache;
	}

	public int getTryCacheTimes() {
		return m_tryCacheTimes;
	}
	
	public int getCurrentTryCacheTimes() {
		return m_currentTryCacheTimes;
	}
	
	public void increaseCurrentTryCacheTimes() {
		m_currentTryCacheTimes ++;
	}
	
	public void resetCurrentTryCacheTimes() {
		m_currentTryCacheTimes = 0;
	}
	
	/**
	 * The base only logs; it starts no load and leaves the state unchanged.
	 */
	public void cacheRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
	}
	
	public void showRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		m_adState = AdRvState.AD_RV_STATE_SHOWING;
	}
	
	 public void onRewardedVideoLoaded() {
		 AdLog.print(TAG, String.format("%s unit [%s] is Loaded.", getItemName(), m_unitId));
		 // A load callback counts only while LOADING, so a late callback after a reset or during a
		 // show changes nothing beyond the log.
		 if (m_adState == AdRvState.AD_RV_STATE_LOADING) {
			 m_adState = AdRvState.AD_RV_STATE_READY;
			 m_cacheTimestamp = System.currentTimeMillis();
			 m_adRvChannel.onRewardedVideoLoaded(this);
		 }
    }
	 
	 public void onRewardedVideoFailedToLoad(int errorCode) {
		 AdLog.print(TAG, String.format("%s unit [%s] failed to load. The error is %d",
				 getItemName(), m_unitId, errorCode));
		 // Reset runs before the channel is told, so the channel sees an INITIAL item it may
		 // retry.
		 resetAdState();
		 m_adRvChannel.onRewardedVideoFailedToLoad(this);
	 }
	 
	 public void onRewardedVideoOpened() {
		 AdLog.print(TAG, String.format("%s unit [%s] is Opened.", getItemName(), m_unitId));
		 m_adRvChannel.onRewardedVideoOpened(this);
	 }
	 
	 public void onRewardedVideoClicked() {
		 AdLog.print(TAG, String.format("%s unit [%s] is Clicked.", getItemName(), m_unitId));
		 m_adRvChannel.onRewardedVideoClicked(this);
	 }
	 
	 public void onRewardedVideoClosed() {
		 AdLog.print(TAG, String.format("%s unit [%s] is Closed.", getItemName(), m_unitId));
		 m_adRvChannel.onRewardedVideoClosed(this);
	 }
	 
	 protected String getItemName() {
		 return "Item_Rv_Base";
	 }
	 
	 /**
	  * Lifecycle hooks are no-ops here; subclasses override them where their SDK needs it.
	  */
	 public void onPause() {
	 }
	 
	 public void onResume() {
	 }
	 
	 public void onDestroy() {
	 }
	
}
