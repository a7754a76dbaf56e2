/*
 * Bridges the Facebook Audience Network RewardedVideoAdListener to one AdRvItemFacebook. Load,
 * click, completion and close go to the item's rewarded-video methods, and errors go to it with
 * their Ad and AdError. A null item makes every callback do nothing.
 */
package com.torreno.adNew.adDelegate;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.torreno.adNew.rewardvideo.AdRvItemFacebook;

public class AdRvFacebookListener implements RewardedVideoAdListener {
    private AdRvItemFacebook m_item = null;

    public AdRvFacebookListener(AdRvItemFacebook item) {
        m_item = item;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (m_item != null) {
            m_item.onError(ad, adError);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (m_item != null) {
            m_item.onRewardedVideoLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (m_item != null) {
            m_item.onRewardedVideoClicked();
        }
    }

    /**
     * Impression logging, not a separate display event, is what reports the video as opened.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        if (m_item != null) {
            m_item.onRewardedVideoOpened();
        }
    }

    /**
     * Within this listener, completion is the only signal the item gets that the video played
     * through.
     */
    @Override
    public void onRewardedVideoCompleted() {
        if (m_item != null) {
            m_item.onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (m_item != null) {
            m_item.onRewardedVideoClosed();
        }
    }
}
