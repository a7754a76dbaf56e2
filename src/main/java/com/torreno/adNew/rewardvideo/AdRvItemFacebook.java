/*
 * Adapts the Facebook Audience Network RewardedVideoAd to the base item state machine. The
 * constructor creates the ad for this unit id and registers an AdRvFacebookListener that holds
 * this item. cacheRewardVideo calls loadAd from INITIAL, the base onRewardedVideoLoaded promotes
 * the item to READY, and showRewardVideo marks it SHOWING. onError and onRewardedVideoCompleted
 * both return it to INITIAL and notify the channel; completion reports a finish but no close.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.torreno.adNew.adDelegate.AdRvFacebookListener;
import com.torreno.adNew.util.AdLog;

public class AdRvItemFacebook extends AdRvItemBase {
	
	private RewardedVideoAd m_rewardVideo = null;
	
	public AdRvItemFacebook (Context ctx, String unitId, int priority, AdRvChannelFacebook channel,
							 int delaytoNextCache, int tryCacheTimes, int expireTime) {
		super(ctx, unitId, priority, channel, delaytoNextCache, tryCacheTimes, expireTime);
		TAG = "Ad_Rv_Item_Facebook";
		m_rewardVideo = new RewardedVideoAd(m_context, m_unitId);
		m_rewardVideo.setAdListener(new AdRvFacebookListener(this));
	}
	
	@Override
	public boolean isReady() {
		// Ready needs no expiry, the SDK reporting a loaded ad, and the READY state; an expired
		// item is reset by the base check and reports not ready.
		boolean res = super.isReady() && m_rewardVideo.isAdLoaded() && (m_adState == AdRvState.AD_RV_STATE_READY);
		AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s", 
				getItemName(), m_unitId, (res ? "" : "not "), m_priority, AdRvState.getStateDescription(m_adState)));
		return res;
	}
	
	@Override
	public boolean isLoadFailed() {
		// Same rule as the base: an INITIAL item whose attempt counter has reached tryCacheTimes.
		return isInitial() && m_currentTryCacheTimes >= m_tryCacheTimes;
	}
	
	@Override
	public void cacheRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		
		// Only an INITIAL item starts a load, so repeated calls never stack loadAd requests.
		if (m_adState == AdRvState.AD_RV_STATE_INITIAL) {
			m_adState = AdRvState.AD_RV_STATE_LOADING;
			m_rewardVideo.loadAd();
			m_adRvChannel.onCacheStarted(this);
		}
	}
	
	@Override
	public void showRewardVideo() {
		AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		// SHOWING is set even when the ad is not loaded, leaving the item SHOWING until a callback
		// or the channel resets it.
		m_adState = AdRvState.AD_RV_STATE_SHOWING;
		if (m_rewardVideo != null && m_rewardVideo.isAdLoaded()) {
			m_rewardVideo.show();
		} else {
			AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.", 
					getItemName(), m_unitId));
		}
	}
	
	public void onError(Ad ad, AdError adError) {
		AdLog.print(TAG, String.format("%s unit [%s] load failed. The error is %s", 
				getItemName(), m_unitId, adError.getErrorMessage()));
		// Resets whatever the current state is, so an error while showing also sends the item back
		// to INITIAL and reaches the channel as a load failure.
		resetAdState();
		m_adRvChannel.onRewardedVideoFailedToLoad(this);
	}

	public void onRewardedVideoCompleted() {
		AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s", 
				getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
		resetAdState();
		// No reward data is read from the SDK here; the channel always gets an empty name and 0.
		String rewardName = "";
		int rewardAmount = 0;
		AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d", 
				getItemName(), m_unitId, rewardName, rewardAmount));
		m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);
	}

	@Override
	protected String getItemName() {
		return "Facebook";
	}

}
