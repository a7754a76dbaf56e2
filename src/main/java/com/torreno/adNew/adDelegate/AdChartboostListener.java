/*
 * Relays Chartboost interstitial events to one AdInterItemChartboost. Cache, display, click and
 * dismiss callbacks become the item's generic loaded, opened, clicked and closed calls. The item
 * is set after construction through setInterItem, so any callback that arrives before then, or
 * after the item is set back to null, is dropped.
 */
package com.torreno.adNew.adDelegate;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.torreno.adNew.interstitial.AdInterItemChartboost;

public class AdChartboostListener extends ChartboostDelegate {
    private AdInterItemChartboost m_itemInter = null;

    /**
     * Replaces any earlier item, so later callbacks reach only the new one.
     */
    public void setInterItem(AdInterItemChartboost item) {
        m_itemInter = item;
    }

    @Override
    public void didCacheInterstitial(String location) {
        if (m_itemInter != null) {
            m_itemInter.onAdLoaded();
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // Failure is the only event that passes the location and error on to the item.
        if (m_itemInter != null) {
            m_itemInter.didFailToLoadInterstitial(location, error);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        if (m_itemInter != null) {
            m_itemInter.onAdOpened();
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        if (m_itemInter != null) {
            m_itemInter.onAdClicked();
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        if (m_itemInter != null) {
            m_itemInter.onAdClosed();
        }
    }
}
