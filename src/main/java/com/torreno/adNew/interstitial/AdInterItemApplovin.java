/*
 * Wraps one AppLovin zone as an interstitial item; a listener object holds the loaded ad and
 * performs the show. Unlike the other items, it drives its own states. cacheInterstitial always
 * switches to LOADING and asks the SDK for the zone's next ad, onAdLoaded moves to READY without a
 * state check and reports the load time, and a failure returns to INITIAL. Readiness depends on
 * the base place and expiry checks plus the listener's own ready flag.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.torreno.adNew.adDelegate.AdInterApplovinListener;
import com.torreno.adNew.util.AdLog;

public class AdInterItemApplovin extends AdInterItemBase {

    private AdInterApplovinListener m_listener = null;
    private Context m_context = null;

    public AdInterItemApplovin(Context context, String unitId, int priority, AdInterChannelApplovin channel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm) {
        super(unitId, priority, channel, delayToNextCache, tryCacheTimes, showPlace, expireTime, ecpm);

        TAG = "Ad_Inter_Item_Applovin";

        AdLog.print(TAG, "Add ad dialog!");

        // The listener receives this item and is passed as the callback to loadNextAdForZoneId, so
        // it holds the loaded ad and is asked to display it.
        m_listener = new AdInterApplovinListener(context, this);
        m_context = context;
    }

    @Override
    public boolean isReady(int showPlace) {
        boolean isReady = super.isReady(showPlace);
        isReady = isReady && (m_listener != null) && m_listener.isAdReadyToDisplay();
        AdLog.print(TAG, getItemName() + " interstitial is " + (isReady ? "" : "not ") + "ready. This priority is " + m_priority + ". Current state is " + AdInterState.getStateDescription(m_adState));
        return isReady;
    }

    @Override
    public boolean isLoadFailed() {
        return isInitial() && m_currentTryCacheTimes >= m_tryCacheTimes;
    }

    @Override
    public void cacheInterstitial() {
        AdLog.print(TAG, getItemName() + " interstitial cache interstitial. Current state is " + AdInterState.getStateDescription(m_adState));
        // There is no state guard here: a call while LOADING or READY restarts the timer and sends
        // another request.
        m_adState = AdInterState.AD_INTER_STATE_LOADING;
        m_startCacheTimestamp = System.currentTimeMillis();
        AppLovinSdk.getInstance(m_context).getAdService().loadNextAdForZoneId(m_unitId, m_listener);
    }

    @Override
    public void showInterstitial(int place) {
        AdLog.print(TAG, getItemName() + " interstitial show interstitial. Current state is " + AdInterState.getStateDescription(m_adState));
        m_adState = AdInterState.AD_INTER_STATE_SHOWING;
        m_place = place;

        if (m_listener.isAdReadyToDisplay()) {
            m_listener.show();
            m_adInterChannel.onAdShow(this);
        } else {
            AdLog.print(TAG, "Error! " + getItemName() + " interstitial is not ready in show interstitial.");
        }
    }

    @Override
    public void onAdLoaded() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is Loaded.");
        m_adState = AdInterState.AD_INTER_STATE_READY;
        m_cacheTimestamp = System.currentTimeMillis();
        // spendTime is the load duration in milliseconds, e.g. a start at 10000 and a load at
        // 12500 report 2500. It is computed before m_startCacheTimestamp is cleared.
        int spendTime = (int)(System.currentTimeMillis() - m_startCacheTimestamp);
        m_startCacheTimestamp = 0;
        m_adInterChannel.onCacheSucceeded(this, spendTime);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String errorInfo = "";

        // Only NO_FILL gets a readable name; any other code is reported as its decimal string.
        if (errorCode == AppLovinErrorCodes.NO_FILL) {
            errorInfo = "NO_FILL_ERROR";
        } else {
            errorInfo = Integer.toString(errorCode);
        }

        AdLog.print(TAG, getItemName() + " interstitial failed to load with the error is " + errorInfo + ". Current state is " + AdInterState.getStateDescription(m_adState));
        m_adState = AdInterState.AD_INTER_STATE_INITIAL;
        m_startCacheTimestamp = 0;
        m_adInterChannel.onCacheFailed(this, errorInfo);
    }

    @Override
    protected String getItemName() {
        return "Applovin";
    }
}
