// Stand-in for AppLovin MAX SDK, not the real SDK: a rewarded ad unit (one instance per unit id) that fills when the device is online and rewards a full view.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final FullscreenAd ad;

    private MaxRewardedAd(String unitId, Activity activity) {
        ad = new FullscreenAd(unitId, MaxAdFormat.REWARDED, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String unitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(unitId);
        if (instance == null) {
            instance = new MaxRewardedAd(unitId, activity);
            INSTANCES.put(unitId, instance);
        } else {
            instance.ad.setActivity(activity);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.showAd();
    }
}
