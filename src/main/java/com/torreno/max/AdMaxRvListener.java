/*
 * Translates MAX rewarded-ad events into ZenRvAdListener callbacks. It keeps the ad loaded by
 * reloading after hide or display failure, and 3 seconds after a load failure. isFullyWatched is
 * cleared when playback starts and set on completion, and onAdHidden reads it to report an early
 * close before the end callback. The reward itself is reported from onUserRewarded, independent of
 * that flag.
 */
package com.torreno.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.torreno.ad.AdLog;
import com.torreno.ad.ZenRvAdListener;

public class AdMaxRvListener implements MaxRewardedAdListener {
	private String TAG = "AppLovinSdk_Max_RV";
	private MaxRewardedAd rewardedAd;
	/**
	 * Tracks whether the current playback reached completion. Only onRewardedVideoStarted clears
	 * it, so a stale true could carry over if that event is not delivered.
	 */
	private boolean isFullyWatched = false;
	private AdMaxManager _manager;
	
	public AdMaxRvListener(AdMaxManager manager) {
		// Read from the manager, so the manager must assign rewardedAd before constructing this
		// listener, as initAdRvManager does.
		rewardedAd = manager.getMaxRewardedAd();
		isFullyWatched = false;
		_manager = manager;
	}
	
	@Override
	public void onAdLoaded(MaxAd ad) {
		AdLog.print(TAG, "onAdLoaded--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		ZenRvAdListener.callbackRvLoadSucceeded(ad.getFormat().toString(), ad.getAdUnitId(), 0);
	}

	@Override
	public void onAdLoadFailed(String unitId, MaxError error) {
		AdLog.print(TAG, "onAdLoadFailed--> unitId: " + unitId + " errorCode: " + String.valueOf(error.getCode()) + " errMsg:" + error.getMessage());
		// Retries the load after 3000 ms on a Handler bound to the Looper of the thread delivering
		// this callback.
		new Handler().postDelayed(new Runnable() {
        	@Override
			public void run() {
        		rewardedAd.loadAd();
			}
		}, 3000);
		ZenRvAdListener.callbackRvLoadFailed("adMaxRV", unitId);
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		AdLog.print(TAG, "onAdLoaded--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString() + " errorCode: " + String.valueOf(error.getCode()) + " errorMsg:" + error.getMessage());
		// A display failure ends the session on the game side through callbackRvEnd, with no
		// finished or reward callback.
		rewardedAd.loadAd();
		ZenRvAdListener.callbackRvEnd();
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		AdLog.print(TAG, "onAdDisplayed--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		ZenRvAdListener.callbackRvBegin();
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		AdLog.print(TAG, "onAdClicked--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		ZenRvAdListener.callbackRvClicked(ad.getFormat().toString(), ad.getAdUnitId());
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		AdLog.print(TAG, "onAdHidden--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		rewardedAd.loadAd();
		// Reports an early close when playback never completed; callbackRvEnd follows in both
		// cases.
		if (!isFullyWatched) {
			ZenRvAdListener.callbackRvFinishedWithoutFulView();
		}
		ZenRvAdListener.callbackRvEnd();
	}

	@Override
	public void onRewardedVideoStarted(MaxAd ad) {
		AdLog.print(TAG, "onRewardedVideoStarted--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		isFullyWatched = false;
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {
		AdLog.print(TAG, "onRewardedVideoCompleted--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		isFullyWatched = true;
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		AdLog.print(TAG, "onUserRewarded--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString() + " maxReward: " + reward.toString());
		// 成功观看回调
		ZenRvAdListener.callbackRvFinished();
	}

}
