/*
 * Wraps one Facebook Audience Network interstitial placement as an item and builds the SDK
 * InterstitialAd with a listener bound to this item. Loads start only from INITIAL. Readiness
 * needs the base place and expiry checks, the SDK loaded flag and the READY state together.
 * onError resets the item and reports the failure text to the channel, while impression callbacks
 * are only logged.
 */
package com.torreno.adNew.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.torreno.adNew.adDelegate.AdInterFacebookListener;
import com.torreno.adNew.util.AdLog;

public class AdInterItemFacebook extends AdInterItemBase {

    private InterstitialAd m_interstital = null;

    public AdInterItemFacebook(Context context, String unitId, int priority, AdInterChannelFacebook channel, int delayToNextCache, int tryCacheTimes, int showPlace, int expireTime, double ecpm) {
    super(unitId, priority, channel, delayToNextCache, tryCacheTimes, showPlace, expireTime, ecpm);

    TAG = "Ad_Inter_Item_Facebook";

    m_interstital = new InterstitialAd(context, m_unitId);
    m_interstital.setAdListener(new AdInterFacebookListener(this));
    }

    @Override
    public boolean isReady(int showPlace) {
        boolean isReady = super.isReady(showPlace);
        // Checking READY as well as isAdLoaded rejects an ad the base expiry check has just reset,
        // even if the SDK still holds it.
        isReady = isReady && (m_interstital != null) && m_interstital.isAdLoaded() && (m_adState == AdInterState.AD_INTER_STATE_READY);
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] is " + (isReady ? "" : "not ") + "ready. This priority is " + m_priority + ". Current state is " + AdInterState.getStateDescription(m_adState));
        return isReady;
    }

    @Override
    public boolean isLoadFailed() {
        return isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes);
    }

    @Override
    public void cacheInterstitial() {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] cache interstitial.  Current state is " + AdInterState.getStateDescription(m_adState));

        if (m_adState == AdInterState.AD_INTER_STATE_INITIAL) {
            m_adState = AdInterState.AD_INTER_STATE_LOADING;
            m_startCacheTimestamp = System.currentTimeMillis();
            // onCacheStarted follows loadAd inside the try, so the channel hears of a start only
            // when loadAd returns without throwing; otherwise the exception is printed and the
            // state stays LOADING.
            try {
                m_interstital.loadAd();
                m_adInterChannel.onCacheStarted(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showInterstitial(int place) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] show interstitial. Current state is " + AdInterState.getStateDescription(m_adState));
        // Unlike the load path, this sets SHOWING and m_place before the loaded check, so a show
        // that finds no ad still records the place.
        m_adState = AdInterState.AD_INTER_STATE_SHOWING;
        m_place = place;

        if (m_interstital.isAdLoaded()) {
            m_interstital.show();
            m_adInterChannel.onAdShow(this);
        } else {
            AdLog.print(TAG, "Error! " + getItemName() + " unit [" + m_unitId + "] is not ready in show interstitial.");
        }
    };

    public void onError(Ad ad, AdError adError) {
        // The SDK's error message becomes the failure text passed to the channel.
        String errorInfo = adError.getErrorMessage();
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] failed to load with the error is " + errorInfo + ". Current state is " + AdInterState.getStateDescription(m_adState));
        resetAdState();
        m_adInterChannel.onCacheFailed(this, errorInfo);
    };

    public void onLoggingImpression(Ad ad) {
        AdLog.print(TAG, getItemName() + " unit [" + m_unitId + "] logged callback. Current state is " + AdInterState.getStateDescription(m_adState));
    };

    @Override
    protected String getItemName() {
        return "Facebook";
    }
}
