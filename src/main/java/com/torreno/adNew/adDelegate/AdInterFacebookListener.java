/*
 * Implements the Facebook Audience Network InterstitialAdListener for one AdInterItemFacebook.
 * Load, display, click and dismiss become the item's generic loaded, opened, clicked and closed
 * calls. Error and impression logging pass their arguments straight to item methods of the same
 * name, and a null item silences every callback.
 */
package com.torreno.adNew.adDelegate;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.torreno.adNew.interstitial.AdInterItemFacebook;

public class AdInterFacebookListener implements InterstitialAdListener {
    private AdInterItemFacebook m_item = null;

    public AdInterFacebookListener(AdInterItemFacebook item) {
        m_item = item;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (m_item != null) {
            m_item.onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (m_item != null) {
            m_item.onError(ad, adError);
        }
    }

    /**
     * Display, not impression logging, is what counts as opened here.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (m_item != null) {
            m_item.onAdOpened();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (m_item != null) {
            m_item.onAdClicked();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (m_item != null) {
            m_item.onAdClosed();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (m_item != null) {
            m_item.onLoggingImpression(ad);
        }
    }
}
