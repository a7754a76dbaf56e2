/*
 * Tracks the life cycle of one interstitial ad unit. The state goes from INITIAL to LOADING on
 * cache, from LOADING to READY in onAdLoaded and from READY to SHOWING on show. It returns to
 * INITIAL through resetAdState on close, on load failure or on expiry. Subclasses make the SDK
 * calls and invoke these hooks, which report each step to the owning channel. Readiness combines a
 * place filter with an expiry window counted from the load time.
 */
package com.torreno.adNew.interstitial;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdInterItemBase {

    protected String TAG = "Ad_Inter_Item_Base";

    protected AdInterState m_adState = AdInterState.AD_INTER_STATE_INITIAL;

    protected String m_unitId = null;
    protected int m_priority = 0;
    protected int m_delayToNextCache;
    protected int m_tryCacheTimes;
    protected int m_currentTryCacheTimes = 0;

    /**
     * The place this unit is configured for. isReady treats the invalid-ad flag as any place,
     * while canShowAtPlace treats any negative value as any place.
     */
    protected int m_showPlace = -1;
    protected double m_ecpm = -1;

    protected AdInterChannelBase m_adInterChannel = null;
    /**
     * The place of the current show. It holds the invalid flag while nothing is showing, and
     * onAdClosed uses this to ignore a close with no matching show.
     */
    protected int m_place = ZenConstants.getInvalidAdFlag();

    protected long m_startCacheTimestamp = 0;

    protected int m_expireTime = -1;
    protected long m_cacheTimestamp = 0;
    protected long m_openTimestamp = 0;

    public AdInterItemBase(String unitId, int priority, AdInterChannelBase channel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm) {
        m_unitId = unitId;
        m_priority = priority;
        m_adInterChannel = channel;
        m_delayToNextCache = delayToNextCache;
        m_tryCacheTimes = tryCacheTimes;
        m_showPlace = showPlace;
        m_expireTime = expireTime;
        m_ecpm = ecpm;
    }

    public boolean isReady(int showPlace) {
        boolean isReady = true;

        if (m_showPlace != ZenConstants.getInvalidAdFlag()) {
            // A mismatch counts only when both the unit and the request name a place; e.g. unit
            // place 2 requested at 3 is not ready, while a request carrying the invalid flag
            // matches any unit.
            if (showPlace != ZenConstants.getInvalidAdFlag() && m_showPlace != showPlace) {
                isReady = false;
                AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is not at the right place!");
            }
        }

        // Expiry is checked even after a place mismatch, so a stale ad is reset to INITIAL here
        // and can be cached again.
        if (isAdTimeOut()) {
            resetAdState();
            AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is ad time out!");
            isReady = false;
        }

        return isReady;
    }

    public boolean isAdTimeOut() {
        long now = System.currentTimeMillis();

        boolean isTimeOut = false;
        // An expireTime of zero or less, or no recorded load time, disables expiry; e.g. with
        // expireTime 60, an ad still READY 60000 ms or more after loading has timed out.
        if (m_expireTime > 0) {
            if (m_cacheTimestamp > 0) {
                int duration = (int)(now - m_cacheTimestamp);
                if (duration >= m_expireTime * 1000 && m_adState == AdInterState.AD_INTER_STATE_READY) {
                    isTimeOut = true;
                }
            }
        }

        return isTimeOut;
    }

    public void resetAdState() {
        m_adState = AdInterState.AD_INTER_STATE_INITIAL;
        m_startCacheTimestamp = 0;
        m_cacheTimestamp = 0;
        m_openTimestamp = 0;
    }

    public boolean isInitial() {
        return m_adState == AdInterState.AD_INTER_STATE_INITIAL;
    }

    public boolean isLoading() {
        return m_adState == AdInterState.AD_INTER_STATE_LOADING;
    }

    public boolean isLoadFailed() {
        // Failed means back in INITIAL with the retry budget used up; e.g. tryCacheTimes 3 and
        // three counted attempts give true, while a load still in progress gives false.
        return isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes);
    }

    public void cacheInterstitial() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] cache interstitial.  Current state is " + AdInterState.getStateDescription(m_adState));
    }

    public void showInterstitial(int place) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] show interstitial. Current state is " + AdInterState.getStateDescription(m_adState));
        m_adState = AdInterState.AD_INTER_STATE_SHOWING;
        m_place = place;
    }

    public String getUnitId() {
        return m_unitId;
    }
    public int getPriority() {
        return m_priority;
    }
    public int getDelayToNextCache() {
        return m_delayToNextCache;
    }
    public int getTryCacheTimes() {
        return m_tryCacheTimes;
    }
    public int getCurrentTryCacheTimes() { return m_currentTryCacheTimes; }
    public double getEcpm() { return m_ecpm; }
    public void setEcpm(double ecpm) {
        if (ecpm > 0) {
            m_ecpm = ecpm;
        }
    }

    public void increaseCurrentTryCacheTimes() {
        m_currentTryCacheTimes++;
    }
    public void resetCurrentTryCacheTimes() {
        m_currentTryCacheTimes = 0;
    }

    public boolean canShowAtPlace(int showPlace) {
        return m_showPlace < 0 || m_showPlace == showPlace;
    }

    public void onAdFailedToLoad(int errorCode) {}


    public void onAdLoaded() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is Loaded.");
        // Only a load started through cacheInterstitial is accepted; a callback in any other state
        // is only logged.
        if (m_adState == AdInterState.AD_INTER_STATE_LOADING) {
            m_adState = AdInterState.AD_INTER_STATE_READY;
            m_cacheTimestamp = System.currentTimeMillis();
            int spendTime = (int)(System.currentTimeMillis() - m_startCacheTimestamp);
            m_startCacheTimestamp = 0;
            m_adInterChannel.onCacheSucceeded(this, spendTime);
        }
    }

    public void onAdClicked() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] has been clicked. Current state is " + AdInterState.getStateDescription(m_adState));
        // Time from open to click in milliseconds, e.g. opened at 5000 and clicked at 7200 gives
        // 2200.
        int spendTime = (int)(System.currentTimeMillis() - m_openTimestamp);
        m_adInterChannel.onAdClicked(this, spendTime);
    }

    public void onAdOpened() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] has been opened. Current state is " + AdInterState.getStateDescription(m_adState));
        m_adInterChannel.onAdOpen(this);
        m_openTimestamp = System.currentTimeMillis();
    }

    public void onAdClosed() {
        if (m_place == ZenConstants.getInvalidAdFlag()) {
            return;
        }

        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] has been closed. Current state is " + AdInterState.getStateDescription(m_adState));

        // The state is reset before the channel learns of the display, and m_place is passed to
        // that callback before it is cleared back to the invalid flag.
        resetAdState();
        m_adInterChannel.onAdDisplayed(this, m_place);
        m_place = ZenConstants.getInvalidAdFlag();
    }

    protected String getItemName() {
        return "Item_Inter_Base";
    }
}
