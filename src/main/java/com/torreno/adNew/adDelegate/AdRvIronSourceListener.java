/*
 * Forwards ironSource rewarded-video events to one AdRvItemIronSource. Open and close map onto the
 * item's generic opened and closed calls. Availability changes, rewards with their Placement, and
 * show failures with their IronSourceError go to item methods with matching names. Start, end and
 * click callbacks do nothing, and a null item makes every callback a no-op.
 */
package com.torreno.adNew.adDelegate;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.torreno.adNew.rewardvideo.AdRvItemIronSource;

public class AdRvIronSourceListener implements RewardedVideoListener {
    private AdRvItemIronSource m_item = null;

    public AdRvIronSourceListener(AdRvItemIronSource item) {
        m_item = item;
    }


    public void onRewardedVideoAdOpened() {
        if (m_item != null) {
            m_item.onRewardedVideoOpened();
        }
    }


    public void onRewardedVideoAdClosed() {
        if (m_item != null) {
            m_item.onRewardedVideoClosed();
        }
    }


    /**
     * This listener has no separate loaded or failed callback, so the item learns readiness only
     * from this flag, true or false.
     */
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        if (m_item != null) {
            m_item.onRewardedVideoAvailabilityChanged(available);
        }
    }


    public void onRewardedVideoAdStarted() {

    }


    public void onRewardedVideoAdEnded() {

    }


    public void onRewardedVideoAdRewarded(Placement placement) {
        if (m_item != null) {
            m_item.onRewardedVideoAdRewarded(placement);
        }
    }


    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        if (m_item != null) {
            m_item.onRewardedVideoAdShowFailed(ironSourceError);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {

    }
}
