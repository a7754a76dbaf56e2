/*
 * Reward video channel for Facebook items; each config becomes an item placed by priority, and
 * every event and query is handled by the base channel.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelFacebook extends AdRvChannelBase {
    private final String TAG = "Ad_Rv_Channel_Facebook";

    public AdRvChannelFacebook() {
        AdLog.print(TAG, "Create rv channel facebook!");
    }

    public void insertAdRvItem(Context context, AdRvItemConfig adRvItemConfig) {
        AdRvItemFacebook adRvItem = new AdRvItemFacebook(context,
                adRvItemConfig.getUnitId(),
                adRvItemConfig.getPriority(),
                this,
                adRvItemConfig.getDelaytoNextCache(),
                adRvItemConfig.getTryCacheTimes(),
                adRvItemConfig.getExpireTime());


        // The index stops at the first strictly larger priority value, keeping the list ascending;
        // priorities [1,2] and a new 0 give index 0.
        int insertIndex = 0;
        for (AdRvItemBase item : m_adRvItemArray) {
            if (adRvItem.getPriority() < item.getPriority()) {
                break;
            }
            ++insertIndex;
        }
        AdLog.print(TAG, "Insert rv ad item Facebook! Insert index is " + insertIndex);
        m_adRvItemArray.add(insertIndex, adRvItem);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameFacebook();
    }
}
