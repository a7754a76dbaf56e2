/*
 * Wraps one Admob interstitial unit as an item and feeds its SDK listener events into the base
 * state machine. Loading starts only from INITIAL, and show and failure events are forwarded to
 * the owning channel. An ad counts as ready only when the base place and expiry checks, the SDK
 * loaded flag and the READY state all agree.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torreno.adNew.adDelegate.AdInterAdmobListener;
import com.torreno.adNew.util.AdLog;

public class AdInterItemAdmob extends AdInterItemBase {

    private InterstitialAd m_interstital = null;

    public AdInterItemAdmob(Context context, String unitId, int priority, AdInterChannelAdmob channel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm) {
        super(unitId, priority, channel, delayToNextCache, tryCacheTimes, showPlace, expireTime, ecpm);

        TAG = "Ad_Inter_Item_Admob";

        m_interstital = new InterstitialAd(context);
        m_interstital.setAdUnitId(m_unitId);
        m_interstital.setAdListener(new AdInterAdmobListener(this));
    }

    @Override
    public boolean isReady(int showPlace) {
        boolean isReady = super.isReady(showPlace);
        // Checking m_adState as well as isLoaded rejects an ad that the base expiry check has just
        // reset to INITIAL, even though the SDK still reports it as loaded.
        isReady = isReady && (m_interstital != null) && m_interstital.isLoaded() && (m_adState == AdInterState.AD_INTER_STATE_READY);
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is " + (isReady ? "" : "not ") + "ready. This priority is " + m_priority + ". Current state is " + AdInterState.getStateDescription(m_adState));
        return isReady;
    }

    @Override
    public void cacheInterstitial() {
        super.cacheInterstitial();

        // Because a load starts only from INITIAL, repeated calls while LOADING, READY or SHOWING
        // send no second request and no second onCacheStarted.
        if (m_adState == AdInterState.AD_INTER_STATE_INITIAL) {
            m_adState = AdInterState.AD_INTER_STATE_LOADING;
            m_startCacheTimestamp = System.currentTimeMillis();
            AdRequest adRequest = new AdRequest.Builder().build();
            m_interstital.loadAd(adRequest);
            m_adInterChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showInterstitial(int place) {
        super.showInterstitial(place);

        if (m_interstital.isLoaded()) {
            m_interstital.show();
            m_adInterChannel.onAdShow(this);
        } else {
            AdLog.print(TAG, "Error! " + getItemName() + " unit [" + m_unitId + "] is not ready in show interstitial.");
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code indexes this array directly: 3 gives ERROR_CODE_NO_FILL, while -1 or 4
        // fall through to "unknown error".
        String[] message = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] failed to load with the error is " + (errorCode >= 0 && errorCode < message.length ? message[errorCode] : "unknown error") + ". Current state is " + AdInterState.getStateDescription(m_adState));
        // The reset to INITIAL comes before the channel is notified, so a later cacheInterstitial
        // call can start a fresh load.
        resetAdState();
        String errorInfo = "";
        if (errorCode >= 0 && errorCode < message.length)
            errorInfo = message[errorCode];
        else
            errorInfo = "unknown error";
        m_adInterChannel.onCacheFailed(this, errorInfo);
    }

    @Override
    protected String getItemName() {
        return "Admob";
    }
}
