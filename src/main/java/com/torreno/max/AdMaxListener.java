/*
 * Receives AppLovin MAX interstitial events and forwards each one to ZenInterstitialAdListener
 * with the ad's format and unit id. It reloads the ad after it is hidden or fails to display, and
 * 3 seconds after a load failure. The interstitial is captured from AdMaxManager at construction,
 * so the listener must be created after the manager has built that ad. On hide it reads the
 * manager's adPlace to report where the ad was shown.
 */
package com.torreno.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torreno.ad.AdLog;
import com.torreno.ad.ZenInterstitialAdListener;

public class AdMaxListener implements MaxAdListener {
	private String TAG = "AppLovinSdk_Max_RV";
	/**
	 * Captured once in the constructor; AdMaxManager attaches this listener right after creating
	 * the ad, so it is non-null there.
	 */
	private MaxInterstitialAd interstitialAd;
	private AdMaxManager _manager;
	
	public AdMaxListener(AdMaxManager manager) {
		interstitialAd = manager.getMaxInterstitialAd();
		_manager = manager;
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		AdLog.print(TAG,"onAdLoaded--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		// The timestamp is Unix time in seconds, cast to int.
		ZenInterstitialAdListener.onLoadAdSucceeded(ad.getFormat().toString(),ad.getAdUnitId(),(int)(System.currentTimeMillis() / 1000L),0);
	}

	@Override
	public void onAdLoadFailed(String unitId, MaxError error) {
		AdLog.print(TAG, "onAdLoadFailed--> unitId: " + unitId + " errorCode: " + String.valueOf(error.getCode()) + " errorMsg:" + error.getMessage());
		
		// Retries the load after 3000 ms on a Handler bound to the Looper of the thread delivering
		// this callback.
		new Handler().postDelayed(new Runnable() {
        	@Override
			public void run() {	
        		interstitialAd.loadAd();
			}
		}, 3000);
		ZenInterstitialAdListener.onLoadAdFailed("maxAd", unitId, String.valueOf(error.getCode()));
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		AdLog.print(TAG, "onAdDisplayFailed--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString() + " errorCode: " + String.valueOf(error.getCode()) + " errorMsg:" + error.getMessage());
		interstitialAd.loadAd();
		ZenInterstitialAdListener.onShowAdFailed("maxAd", 0);
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		AdLog.print(TAG,"onAdDisplayed--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		ZenInterstitialAdListener.onAdShow(ad.getFormat().toString(),ad.getAdUnitId());
		
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		AdLog.print(TAG, "onAdClicked--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		ZenInterstitialAdListener.onAdClicked(ad.getFormat().toString(),ad.getAdUnitId(),(int)(System.currentTimeMillis() / 1000L));
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		AdLog.print(TAG,"onAdHidden--> unitId: " + ad.getAdUnitId() + " format: " + ad.getFormat().toString());
		// Reloads at once so the next show has an ad. Show success is reported here on hide rather
		// than in onAdDisplayed.
		interstitialAd.loadAd();
		ZenInterstitialAdListener.onShowAdSucceeded(ad.getFormat().toString(), 
				_manager.getAdPlace(), 
				ad.getAdUnitId(),
				new int[1]
		);
	}

}
