/*
 * Wraps the SDK-wide IronSource rewarded-video API as an item with the fixed unit id "IronSource".
 * It never starts a load itself: cacheRewardVideo only marks LOADING and notifies the channel, and
 * availability callbacks move the item to READY from any state. isReady trusts SDK availability
 * and excludes only SHOWING, so an available ad counts as ready even while INITIAL or LOADING.
 * Rewards and show failures reset the item only from SHOWING, while onResume resets it
 * unconditionally. The constructor registers its listeners through static IronSource calls, so
 * they apply SDK-wide rather than per item.
 */
package com.torreno.adNew.rewardvideo;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.torreno.adNew.adDelegate.AdRvIronSourceListener;
import com.torreno.adNew.util.AdLog;

public class AdRvItemIronSource extends AdRvItemBase {
    private Activity m_activity;

    public AdRvItemIronSource (Activity activity, int priority, AdRvChannelIronSource channel,
							   int delaytoNextCache, int tryCacheTimes, int expireTime) {
        // The unit id is the literal "IronSource", which appears in logs and getUnitId.
        super(activity, "IronSource", priority, channel, delaytoNextCache, tryCacheTimes, expireTime);
        TAG = "Ad_Rv_Item_IronSource";
        m_activity = activity;
        IronSource.setRewardedVideoListener(new AdRvIronSourceListener(this));
        // The log listener discards every SDK log message.
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
            }
        });
    }

    @Override
    public boolean isReady() {
        // Uses "not SHOWING" instead of "is READY", so after a reset an INITIAL item (timestamp 0,
        // so never timed out) is ready whenever the SDK reports availability.
        boolean res = super.isReady() && IronSource.isRewardedVideoAvailable() &&
                (m_adState != AdRvState.AD_RV_STATE_SHOWING);
        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, (res ? "" : "not "), m_priority, AdRvState.getStateDescription(m_adState)));
        return res;
    }

    @Override
    public void cacheRewardVideo() {
        AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));

        // Only flips the state and notifies the channel; loading is left to the SDK, whose
        // availability callback completes it.
        if (m_adState == AdRvState.AD_RV_STATE_INITIAL) {
            m_adState = AdRvState.AD_RV_STATE_LOADING;
            m_adRvChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showRewardVideo() {
        AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        m_adState = AdRvState.AD_RV_STATE_SHOWING;
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.",
                    getItemName(), m_unitId));
        }
    }

    /**
     * A false availability is only logged; the state stays as it was, and isReady relies on the
     * live SDK check instead.
     */
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        AdLog.print(TAG, String.format("%s unit [%s] availability changed. Current availability is %s",
                getItemName(), m_unitId, (available ? "true" : "false")));
        if (available)
        {
            AdLog.print(TAG, String.format("%s unit [%s] is Loaded.", getItemName(), m_unitId));
            // No state guard here, so even a SHOWING item becomes READY and gets a fresh
            // timestamp.
            m_adState = AdRvState.AD_RV_STATE_READY;
            m_cacheTimestamp = System.currentTimeMillis();
            m_adRvChannel.onRewardedVideoLoaded(this);
        }
    }

    public void onRewardedVideoAdRewarded(Placement placement) {
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        // A reward outside a show leaves the state alone; name and amount come from the placement.
        if (m_adState == AdRvState.AD_RV_STATE_SHOWING) {
            resetAdState();
        }
        String rewardName = placement.getRewardName();
        int rewardAmount = placement.getRewardAmount();
        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
                getItemName(), m_unitId, rewardName, rewardAmount));
        m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);
    }

    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        AdLog.print(TAG, String.format("%s unit [%s] show failed. The error is %s",
                getItemName(), m_unitId, ironSourceError.getErrorMessage()));
        // Close is reported before the reset, so the channel still sees the item as SHOWING during
        // that call.
        m_adRvChannel.onRewardedVideoClosed(this);
        if (m_adState == AdRvState.AD_RV_STATE_SHOWING) {
            resetAdState();
        }
    }

    @Override
    public void onResume() {
        AdLog.print(TAG, "Ironsource rv item onResume!");
        // Clears SHOWING or READY on every resume; readiness then depends only on SDK availability
        // through isReady.
        this.resetAdState();
    }

    @Override
    public void onPause(){
        AdLog.print(TAG, "Ironsource rv item onPause!");
    }

    @Override
    protected String getItemName() {
        return "IronSource";
    }
}
