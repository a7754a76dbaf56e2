// Stand-in for AppLovin MAX SDK, not the real SDK: an interstitial ad unit that fills when the device is online and is spent once shown.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final FullscreenAd ad;

    public MaxInterstitialAd(String unitId, Activity activity) {
        ad = new FullscreenAd(unitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public void setListener(MaxAdListener listener) {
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
