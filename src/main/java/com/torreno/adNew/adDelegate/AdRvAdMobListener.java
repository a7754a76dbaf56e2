/*
 * Adapts the AdMob RewardedVideoAdListener to one AdRvItemAdmob, turning load, failure, open,
 * leave-application, close and reward callbacks into the item's rewarded-video methods. Leave,
 * close and reward are logged under the Ad_Rv_Item_Admob tag before the null check, so they are
 * logged even when no item is set. Start and completion are not forwarded.
 */
package com.torreno.adNew.adDelegate;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.torreno.adNew.rewardvideo.AdRvItemAdmob;
import com.torreno.adNew.util.AdLog;

public class AdRvAdMobListener implements RewardedVideoAdListener {
    private AdRvItemAdmob m_item = null;

    public AdRvAdMobListener(AdRvItemAdmob item) {
        m_item = item;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (m_item != null) {
            m_item.onRewardedVideoLoaded();
        }
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (m_item != null) {
            m_item.onRewardedVideoFailedToLoad(errorCode);
        }
    }

    public void onRewardedVideoAdOpened() {
        if (m_item != null) {
            m_item.onRewardedVideoOpened();
        }
    }

    /**
     * Leaving the application is reported to the item as a click.
     */
    public void onRewardedVideoAdLeftApplication() {
        AdLog.print("Ad_Rv_Item_Admob", "Admob onRewardedVideoAdLeftApplication callback!");
        if (m_item != null) {
            m_item.onRewardedVideoClicked();
        }
    }

    public void onRewardedVideoAdClosed() {
        AdLog.print("Ad_Rv_Item_Admob", "Admob onRewardedVideoAdClosed callback!");
        if (m_item != null) {
            m_item.onRewardedVideoClosed();
        }
    }

    /**
     * The RewardItem from AdMob is passed to the item as received; the parameter named item is not
     * m_item.
     */
    public void onRewarded(RewardItem item) {
        AdLog.print("Ad_Rv_Item_Admob", "Admob onRewarded callback!");
        if (m_item != null) {
            m_item.onRewarded(item);
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
