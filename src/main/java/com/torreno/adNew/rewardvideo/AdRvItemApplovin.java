/*
 * Wraps an AppLovin incentivized interstitial as one reward-video item run by the base state
 * machine. cacheRewardVideo moves the item from INITIAL to LOADING and preloads through a listener
 * that holds this item. The base onRewardedVideoLoaded then promotes it to READY. showRewardVideo
 * marks it SHOWING, and adHidden returns it to INITIAL and reports finish and then close to the
 * channel.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.torreno.adNew.adDelegate.AdRvApplovinListener;
import com.torreno.adNew.util.AdLog;

public class AdRvItemApplovin extends AdRvItemBase {

	/**
	 * One AppLovin ad object per item, created in the constructor and reused for every preload and
	 * show.
	 */
	private AppLovinIncentivizedInterstitial m_rewardVideo = null;
	private AdRvApplovinListener m_listener = null;

	public AdRvItemApplovin (Context ctx, String unitId, int priority, AdRvChannelApplovin channel,
							 int delaytoNextCache, int tryCacheTimes, int expireTime) {
		super(ctx, unitId, priority, channel, delaytoNextCache, tryCacheTimes, expireTime);
		TAG = "Ad_Rv_Item_Applovin";
		m_rewardVideo = AppLovinIncentivizedInterstitial.create(m_context);
		// The same listener instance is passed to preload and twice to show.
		m_listener = new AdRvApplovinListener(this);
	}
	
	@Override
	public boolean isReady() {
		// All three must hold: not expired (the base check may reset the item to INITIAL as a side
		// effect), the SDK says the ad can display, and the item is READY, so an ad the SDK holds
		// while the item is still LOADING is not ready.
		boolean res = super.isReady() && m_rewardVideo.isAdReadyToDisplay() && (m_adState == AdRvState.AD_RV_STATE_READY);
		AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s", 
				getItemName(), m_unitId, (res ? "" : "not "), m_priority, AdRvState.getStateDescription(m_adState)));
		return res;
	}
	
	@Override
	public void cacheRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		// Calls made in LOADING, READY or SHOWING do nothing, so at most one preload is in flight
		// per item.
		if (m_adState == AdRvState.AD_RV_STATE_INITIAL) {
			m_adState = AdRvState.AD_RV_STATE_LOADING;
			m_rewardVideo.preload(m_listener);
			m_adRvChannel.onCacheStarted(this);
		}
	}
	
	@Override
	public void showRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		// SHOWING is set before the SDK check, so if the ad cannot display the item stays SHOWING
		// until something resets it.
		m_adState = AdRvState.AD_RV_STATE_SHOWING;
		if (m_rewardVideo.isAdReadyToDisplay()) {
			m_rewardVideo.show(m_context, null, null, m_listener, m_listener);
		} else {
			AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.", 
					getItemName(), m_unitId));
		}
	}

	public void adHidden(AppLovinAd ad) {
		AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		// Reset comes before the channel calls, so the channel already sees the item as INITIAL
		// and can cache it again.
		resetAdState();
		// This path has no reward data, so every hide reports an empty name and an amount of 0.
		String rewardName = "";
		int rewardAmount = 0;
		AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
				getItemName(), m_unitId, rewardName, rewardAmount));
		m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);

		AdLog.print(TAG, String.format("%s unit [%s] is Closed.", getItemName(), m_unitId));
		m_adRvChannel.onRewardedVideoClosed(this);
	}

	@Override
	protected String getItemName() {
		return "AppLovin";
	}

}
