/*
 * Reward video channel for AdMob items: it builds each item from its config and keeps them ordered
 * by priority. Unlike the base, a finished video only notifies the listener, and the reload across
 * channels starts when the video closes.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.ad.ZenRvAdListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelAdmob extends AdRvChannelBase {
    private final String TAG = "Ad_Rv_Channel_Admob";

    public AdRvChannelAdmob() {
        AdLog.print(TAG, "Create rv channel admob!");
    }

    public void insertAdRvItem(Context context, AdRvItemConfig adRvItemConfig) {
        AdRvItemAdmob adRvItem = new AdRvItemAdmob(context,
                adRvItemConfig.getUnitId(),
                adRvItemConfig.getPriority(),
                this,
                adRvItemConfig.getDelaytoNextCache(),
                adRvItemConfig.getTryCacheTimes(),
                adRvItemConfig.getExpireTime());


        // Walks past every item whose priority value is less than or equal to the new one, so
        // equal priorities keep insertion order; with [1,3,3,5] a new 3 lands at index 3.
        int insertIndex = 0;
        for (AdRvItemBase item : m_adRvItemArray) {
            if (adRvItem.getPriority() < item.getPriority()) {
                break;
            }
            ++insertIndex;
        }
        AdLog.print(TAG, "Insert rv ad item Admob! Insert index is " + insertIndex);
        m_adRvItemArray.add(insertIndex, adRvItem);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAdmob();
    }

    @Override
    public void onRewardedVideoFinished(AdRvItemBase adRvItem, String itemName, int itemNb) {
        ZenRvAdListener.callbackRvFinished();
    }

    @Override
    public void onRewardedVideoClosed(AdRvItemBase adRvItem) {
        m_adRvCacheStrategy.onAdDisplayed(adRvItem);
        ZenRvAdListener.callbackRvEnd();
    }
}
