/*
 * Forwards AppLovin load, display and click events for one rewarded ad to AdRvItemApplovin.
 * Received, failed, displayed and clicked map onto the item's rewarded-video loaded, failed,
 * opened and clicked methods. Unlike the other events, hiding hands the AppLovinAd itself to the
 * item's adHidden. A null item drops every event.
 */
package com.torreno.adNew.adDelegate;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.torreno.adNew.rewardvideo.AdRvItemApplovin;

public class AdRvApplovinListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private AdRvItemApplovin m_item = null;

    public AdRvApplovinListener(AdRvItemApplovin item) {
        m_item = item;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        if (m_item != null) {
            m_item.onRewardedVideoLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (m_item != null) {
            m_item.onRewardedVideoFailedToLoad(errorCode);
        }
    }


    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (m_item != null) {
            m_item.onRewardedVideoOpened();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        if (m_item != null) {
            m_item.onRewardedVideoClicked();
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (m_item != null) {
            m_item.adHidden(appLovinAd);
        }
    }
}
