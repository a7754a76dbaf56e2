/*
 * Owns an AppLovin interstitial dialog and acts as its load, display, playback and click listener,
 * forwarding events to one AdInterItemApplovin. The constructor registers this object on the
 * dialog for all four event kinds. A received ad is held in m_loadedAd until show renders it, and
 * the display callback clears it, so isAdReadyToDisplay is true only between a stored load and the
 * next display.
 */
package com.torreno.adNew.adDelegate;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.torreno.adNew.interstitial.AdInterItemApplovin;
import com.torreno.adNew.util.AdLog;

public class AdInterApplovinListener implements
        AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdClickListener {
    private AdInterItemApplovin m_item = null;
    /**
     * Ad kept from adReceived for show; null means nothing is ready to display.
     */
    private AppLovinAd m_loadedAd = null;
    private AppLovinInterstitialAdDialog m_adDialog;

    public AdInterApplovinListener(Context context, AdInterItemApplovin item) {
        m_item = item;
        m_adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        m_adDialog.setAdDisplayListener(this);
        m_adDialog.setAdLoadListener(this);
        m_adDialog.setAdVideoPlaybackListener(this);
        m_adDialog.setAdClickListener(this);
    }

    public boolean isAdReadyToDisplay() {
        return m_loadedAd != null;
    }

    /**
     * Only logs when no ad is held, so callers check isAdReadyToDisplay first if they need to know
     * whether anything will appear.
     */
    public void show() {
        AdLog.print("Ad_Inter_Item_Applovin", "m_adDialog.showAndRender");
        if (m_loadedAd != null) {
            m_adDialog.showAndRender(m_loadedAd);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (m_item != null) {
            // The ad is stored only when an item is set, so with a null item isAdReadyToDisplay
            // stays false.
            m_loadedAd = ad;
            m_item.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (m_item != null) {
            m_item.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        if (m_item != null) {
            m_item.onAdOpened();
        }
        // Cleared even with a null item, so a later show cannot render the same ad again.
        m_loadedAd = null;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        // adDisplayed has already told the item that the ad opened.
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        if (m_item != null) {
            m_item.onAdClicked();
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        if (m_item != null) {
            m_item.onAdClosed();
        }
    }

    /**
     * Reports closed when playback ends, whatever percentViewed is and whether fullyWatched is
     * set.
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        if (m_item != null) {
            m_item.onAdClosed();
        }
    }
}
