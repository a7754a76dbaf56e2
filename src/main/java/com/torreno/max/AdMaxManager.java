/*
 * Owns one MAX interstitial and one rewarded ad and exposes load, readiness and show calls for
 * them. The expected order starts with initialize, which stores the activity and sets log
 * visibility from sandbox mode, followed by onCreate, which initializes the AppLovin SDK with that
 * activity. initAdConfigs then reads the unit ids, and initAdInterManager and initAdRvManager
 * build the ads and attach their listeners. Load and show calls do nothing while the matching ad
 * is still null.
 */
package com.torreno.max;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.torreno.ad.AdLog;
import com.torreno.ad.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMaxManager {
	private final String TAG = "AppLovinSdk_Max_Manager";
	
	private Activity mActivity;
	
	private MaxInterstitialAd interstitialAd;
	private MaxRewardedAd rewardedAd;

	/**
	 * An empty string means not configured, and the matching init method then skips creating that
	 * ad.
	 */
	private String max_rv_unitId = "";
	private String max_ad_unitId = "";
	
	/**
	 * Stays -1 until the first show. It is set just before showAd so that AdMaxListener.onAdHidden
	 * can report the place.
	 */
	private int adPlace = -1;
	
	private static AdMaxManager mInstance = null;

	private AdMaxManager() {
	}

	public static AdMaxManager getInstance() {
		if (mInstance == null) {
			mInstance = new AdMaxManager();
		}

		return mInstance;

	}
	
	public void initialize(Activity activity) {
		mActivity = activity;
		AdUtils.initAdUtils(activity);
		if (AdUtils.isInSandBoxMode()) {
			AdLog.enableShowLog();
		} else {
			AdLog.disableShowLog();
		}
	}
	
	/**
	 * On malformed JSON both unit ids keep their previous values; a missing key becomes empty.
	 */
	public void initAdConfigs(String adConfigsJson) {
		try {
			JSONObject jsonObject = new JSONObject(adConfigsJson);
			max_ad_unitId = jsonObject.optString("max_ad_unitId", "");
			max_rv_unitId = jsonObject.optString("max_rv_unitId", "");
		} catch (JSONException e) {
			AdLog.print(TAG, "Error! Ad Configs initialize failed!");
			e.printStackTrace();
		}
	}
	
	public MaxInterstitialAd getMaxInterstitialAd() {
		return interstitialAd;
	}
	
	public MaxRewardedAd getMaxRewardedAd() {
		return rewardedAd;
	}
	public int getAdPlace() {
		return adPlace;
	}
	
	/**
	 * adIds is only logged; the unit id comes from initAdConfigs. The ad is built once, and later
	 * calls do nothing while it exists. The listener is constructed after the assignment because
	 * its constructor reads interstitialAd back from this manager.
	 */
	public void initAdInterManager(String adIds) {
		AdLog.print(TAG, "initAdInterManager, Config Json is " + adIds);
		if(interstitialAd == null) {
			if(!max_ad_unitId.equals("")) {
				interstitialAd = new MaxInterstitialAd(max_ad_unitId, mActivity);
				interstitialAd.setListener(new AdMaxListener(this));
			}
		}
	}

	public void initAdRvManager(String adIds) {
		AdLog.print(TAG, "initAdRvManager, rv config Json is " + adIds);
		if(rewardedAd == null) {
			if(!max_rv_unitId.equals("")) {
				// The rewarded ad is obtained from the SDK's getInstance for the unit id, whereas
				// the interstitial is constructed directly.
				rewardedAd = MaxRewardedAd.getInstance(max_rv_unitId , mActivity);
				rewardedAd.setListener(new AdMaxRvListener(this));
			}
		}
	}
	
	public void loadInterAdInAllChannels() {
		if(interstitialAd != null) {
			interstitialAd.loadAd();
		}
	}
	public void loadRvAdInAllChannels() {
		if(rewardedAd != null) {
			rewardedAd.loadAd();
		}
	}
	
	/**
	 * place is ignored; the result is the readiness of the single interstitial.
	 */
	public boolean isInterAdReady(int place) {
		if(interstitialAd != null) {
			return interstitialAd.isReady();
		}
		return false;
	}
	
	public boolean isRvAdReady() {
		if(rewardedAd != null) {
			return rewardedAd.isReady();
		}
		return false;
	}
	
	public void showInterstitial(int place) {
		AdLog.print(TAG, "Show interstitial at place: " + place);
		// adPlace changes only when an ad is actually about to show, so a skipped show leaves the
		// previous place in effect.
		if (isInterAdReady(0)) {
			adPlace = place;
			interstitialAd.showAd();
		}
	}

	public void showRewardVideo() {
		AdLog.print(TAG, "showRewardVideo");
		if(isRvAdReady()) {
			rewardedAd.showAd();
		}
	}	
	
	/**
	 * Returns silently if initialize has not stored an activity. Otherwise the debugger is opened
	 * on the UI thread.
	 */
	public static void showMediationDebugger() {
    	AdMaxManager manager = AdMaxManager.getInstance();
		if (manager == null) {
			return;
		}

    	Activity activity = manager.mActivity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppLovinSdk.getInstance(manager.mActivity).showMediationDebugger();
			}
		});
	}

	/**
	 * Uses mActivity, so initialize must run first. The user is marked as not age-restricted
	 * before the SDK is initialized.
	 */
	public void onCreate(Bundle savedInstanceState) {
		AppLovinPrivacySettings.setIsAgeRestrictedUser( false, mActivity );
		AppLovinSdk.getInstance(mActivity).setMediationProvider("max");
		AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
		    @Override
		    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
		    	AdLog.print(TAG, "onSdkInitialized ");
		    }
		});
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}

	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onDestroy() {
		
	}

	public void onBackPressed() {
		
	}
}
