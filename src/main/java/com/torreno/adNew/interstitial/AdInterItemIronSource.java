/*
 * Wraps the IronSource interstitial SDK as one prioritized interstitial item whose state moves
 * from initial to loading on a cache request and to showing on a show request. The constructor
 * registers an SDK listener that routes interstitial callbacks back to this item. Load failures
 * reset the state and are passed to the owning channel, which decides what happens next. Readiness
 * combines the base checks, the SDK's own readiness and the local state.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.torreno.adNew.adDelegate.AdInterIronSourceListener;
import com.torreno.adNew.util.AdLog;

public class AdInterItemIronSource extends AdInterItemBase {

    public AdInterItemIronSource(Context context, int priority, AdInterChannelIronSource adInterChannel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm) {
        super("IronSource", priority, adInterChannel, delayToNextCache, tryCacheTimes, showPlace, expireTime, ecpm);
        TAG = "Ad_Inter_Item_IronSource";
        // The listener is installed through the static IronSource API, not on a per-unit ad
        // object, and it wraps this item so SDK events reach it.
        IronSource.setInterstitialListener(new AdInterIronSourceListener(this));
    }

    @Override
    protected String getItemName() {
        return "IronSource";
    }

    @Override
    public boolean isReady(int showPlace) {
        boolean isSuperReady = super.isReady(showPlace);
        // An item already in SHOWING counts as not ready even if the SDK still reports an
        // interstitial, so the ad on screen is not offered again.
        boolean isReady = isSuperReady && IronSource.isInterstitialReady() && m_adState != AdInterState.AD_INTER_STATE_SHOWING;
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is " + (isReady ? "" : "not ") +
                "ready. This priority is " + m_priority + ". " +
                "Current state is " + AdInterState.getStateDescription(m_adState));
        return isReady;
    }

    // 这里主要要判断次数
    @Override
    public boolean isLoadFailed() {
        // With m_tryCacheTimes 3, an initial item counts as failed only once the counter reaches
        // 3; a loading, ready or showing item never does.
        return isInitial() && m_currentTryCacheTimes >= m_tryCacheTimes;
    }

    @Override
    public void cacheInterstitial() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] cache interstitial.  " +
                "Current state is " + AdInterState.getStateDescription(m_adState));
        // Only an initial item starts a load; repeated calls while loading, ready or showing just
        // log, so no second SDK request is made.
        if (m_adState == AdInterState.AD_INTER_STATE_INITIAL) {
            m_adState = AdInterState.AD_INTER_STATE_LOADING;
            m_startCacheTimestamp = System.currentTimeMillis();
            IronSource.loadInterstitial();
            m_adInterChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showInterstitial(int place) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] show interstitial." +
                " Current state is " + AdInterState.getStateDescription(m_adState));
        // State and place are set before the SDK readiness check, and onAdShow reaches the channel
        // only when the SDK show call is made.
        m_adState = AdInterState.AD_INTER_STATE_SHOWING;
        m_place = place;
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            m_adInterChannel.onAdShow(this);
        } else {
            AdLog.print(TAG, "Error! " + getItemName() + " unit [" + m_unitId + "] is not ready in show interstitial.");
        }
    }

    public void onInterstitialAdLoadFailed(IronSourceError error) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] " +
                "failed to load with the error is " + error.getErrorMessage() + ". " +
                "Current state is " + AdInterState.getStateDescription(m_adState));
        // The state is reset before the channel is notified, so any retry the channel starts sees
        // the reset state.
        resetAdState();
        m_adInterChannel.onCacheFailed(this, error.getErrorMessage());
    }

}
