/*
 * Represents one Chartboost interstitial location as an item, using the static Chartboost cache
 * and show calls rather than a per-item SDK object. An empty configured unit becomes the item id
 * "Chartboost", which is mapped to the "Default" location whenever the SDK is called. Readiness
 * rests on the base checks plus the READY state, and load failures arrive through
 * didFailToLoadInterstitial.
 */
package com.torreno.adNew.interstitial;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.torreno.adNew.util.AdLog;

public class AdInterItemChartboost extends AdInterItemBase {

    public AdInterItemChartboost(int priority, AdInterChannelChartboost channel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm, String chartboostUnit) {
        super(chartboostUnit.isEmpty() ? "Chartboost" : chartboostUnit, priority, channel, delayToNextCache, tryCacheTimes, showPlace, expireTime, ecpm);

        TAG = "Ad_Inter_Item_Chartboost";
    }

    @Override
    public boolean isReady(int showPlace) {
        boolean isReady = super.isReady(showPlace);

        isReady = isReady && (m_adState == AdInterState.AD_INTER_STATE_READY);
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is " + (isReady ? "" : "not ") + "ready. This priority is " + m_priority + ". Current state is " + AdInterState.getStateDescription(m_adState));
        return isReady;
    }

    @Override
    public void cacheInterstitial() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] cache interstitial.  Current state is " + AdInterState.getStateDescription(m_adState));

        // A cache starts only from INITIAL, so a second call during LOADING sends no second
        // request and repeats no onCacheStarted.
        if (m_adState == AdInterState.AD_INTER_STATE_INITIAL) {
            m_adState = AdInterState.AD_INTER_STATE_LOADING;
            m_startCacheTimestamp = System.currentTimeMillis();
            Chartboost.cacheInterstitial(m_unitId.equals("Chartboost") ? "Default" : m_unitId);
            m_adInterChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showInterstitial(int place) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] show interstitial. Current state is " + AdInterState.getStateDescription(m_adState));
        // m_place is stored even when the ad is not ready, while the state changes to SHOWING only
        // when the show call is actually made.
        m_place = place;

        if (m_adState == AdInterState.AD_INTER_STATE_READY) {
            m_adState = AdInterState.AD_INTER_STATE_SHOWING;
            Chartboost.showInterstitial(m_unitId.equals("Chartboost") ? "Default" : m_unitId);
            m_adInterChannel.onAdShow(this);
        } else {
            AdLog.print(TAG, "Error! " + getItemName() + " unit [" + m_unitId + "] is not ready in show interstitial.");
        }
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] failed to load with the error is " + error.name() + ". Current state is " + AdInterState.getStateDescription(m_adState));
        // The item returns to INITIAL and the failure is reported with the error's enum constant
        // name as its text.
        resetAdState();
        m_adInterChannel.onCacheFailed(this, error.name());
    }

    @Override
    protected String getItemName() {
        return "Chartboost";
    }
}
