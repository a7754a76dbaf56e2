/*
 * Maps ironSource interstitial callbacks onto one AdInterItemIronSource. Ready becomes loaded,
 * opened, clicked and closed go to the item's generic methods, and a load failure passes the
 * IronSourceError to the item. A null item makes every callback a no-op.
 */
package com.torreno.adNew.adDelegate;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.torreno.adNew.interstitial.AdInterItemIronSource;

public class AdInterIronSourceListener implements InterstitialListener {
    private AdInterItemIronSource m_item = null;

    public AdInterIronSourceListener(AdInterItemIronSource item) {
        m_item = item;
    }

    @Override
    public void onInterstitialAdReady() {
        if (m_item != null) {
            m_item.onAdLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        if (m_item != null) {
            m_item.onInterstitialAdLoadFailed(error);
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        if (m_item != null) {
            m_item.onAdOpened();
        }
    }

    /**
     * The item hears of a shown ad only through onInterstitialAdOpened; this callback forwards
     * nothing.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {

    }

    /**
     * A failed show reaches no item method, and its error goes no further.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {

    }

    @Override
    public void onInterstitialAdClicked() {
        if (m_item != null) {
            m_item.onAdClicked();
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        if (m_item != null) {
            m_item.onAdClosed();
        }
    }
}
