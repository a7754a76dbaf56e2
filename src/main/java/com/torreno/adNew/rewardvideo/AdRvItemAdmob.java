/*
 * One AdMob reward video unit: it holds the SDK's rewarded video instance, moves from initial to
 * loading when asked to cache, and shows only what the SDK reports as loaded. SDK events arrive
 * through an AdMob listener bound to this item; a reward resets the state and forwards the reward
 * type and amount to the channel. Pause, resume and destroy go straight to the SDK instance.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.torreno.adNew.adDelegate.AdRvAdMobListener;
import com.torreno.adNew.util.AdLog;

public class AdRvItemAdmob extends AdRvItemBase {

    private RewardedVideoAd m_rewardVideo = null;

    public AdRvItemAdmob(
            Context context,
            String unitId,
            int priority,
            AdRvChannelAdmob adRvChannel,
            int delayToNextCache,
            int tryCacheTimes,
            int expireTime)
    {
        super(context, unitId, priority, adRvChannel, delayToNextCache, tryCacheTimes, expireTime);
        TAG = "Ad_Rv_Item_Admob";
        m_rewardVideo = MobileAds.getRewardedVideoAdInstance(m_context);
        // The listener is set right after the instance is obtained, so callbacks for the first
        // load reach this item.
        m_rewardVideo.setRewardedVideoAdListener(new AdRvAdMobListener(this));

    }

    @Override
    protected String getItemName() {
        return "Admob";
    }

    @Override
    public boolean isReady() {
        // Base readiness and the local READY state must both hold; the SDK's isLoaded is consulted
        // only when showing.
        boolean isReady = super.isReady() && (m_adState == AdRvState.AD_RV_STATE_READY);
        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, isReady ? "" : "not ", m_priority,
                AdRvState.getStateDescription(m_adState)));
        return isReady;
    }

    @Override
    public void cacheRewardVideo() {
        super.cacheRewardVideo();
        // The base call runs first; only an initial item then requests a load, so a second call
        // while loading sends no new request.
        if (m_adState == AdRvState.AD_RV_STATE_INITIAL) {
            // Now start loading until the callback
            m_adState = AdRvState.AD_RV_STATE_LOADING;
            AdRequest adRequest = new AdRequest.Builder().build();
            m_rewardVideo.loadAd(m_unitId, adRequest);
            // The channel turns this into a try-load callback carrying its channel name and this
            // unit id.
            m_adRvChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (m_rewardVideo.isLoaded()) {
            m_rewardVideo.show();
        } else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.",
                    getItemName(), m_unitId));
            // When the SDK has nothing loaded, the state is reset instead of showing.
            resetAdState();
        }
    }

    public void onRewarded(RewardItem reward) {
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        // State is reset before the channel hears of the reward, and the AdMob channel's override
        // only calls the listener, without a reload.
        resetAdState();
        String type = reward.getType();
        int amount = reward.getAmount();
        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d", getItemName(), m_unitId, type, amount));
        m_adRvChannel.onRewardedVideoFinished(this, type, amount);
    }

    @Override
    public void onResume() {
        m_rewardVideo.resume(m_context);
    }

    @Override
    public void onPause() {
        m_rewardVideo.pause(m_context);
    }

    @Override
    public void onDestroy() {
        m_rewardVideo.destroy(m_context);
    }


}
