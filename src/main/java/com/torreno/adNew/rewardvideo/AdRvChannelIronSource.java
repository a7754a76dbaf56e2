/*
 * Reward video channel for IronSource: items are built from config and placed by priority, and
 * pause and resume go to the IronSource SDK and then to every item. The SDK calls use the activity
 * saved by the latest insert.
 */
package com.torreno.adNew.rewardvideo;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelIronSource extends AdRvChannelBase {
    private final String TAG = "Ad_Rv_Channel_IronSource";
    /**
     * Overwritten on each insert, so it holds the activity passed most recently; it stays null
     * until the first insert.
     */
    private Activity mActivity;

    public AdRvChannelIronSource() {
        AdLog.print(TAG, "Create rv channel IronSource!");
    }

    public void insertAdRvItem(Activity activity, AdRvItemConfig adRvItemConfig) {
        mActivity = activity;
        // Unlike the other channels, no unit id from the config is passed to the item.
        AdRvItemIronSource adRvItem = new AdRvItemIronSource(activity,
                adRvItemConfig.getPriority(),
                this,
                adRvItemConfig.getDelaytoNextCache(),
                adRvItemConfig.getTryCacheTimes(),
                adRvItemConfig.getExpireTime());

        int insertIndex = 0;
        for (AdRvItemBase item : m_adRvItemArray) {
            if (adRvItem.getPriority() < item.getPriority()) {
                break;
            }
            ++insertIndex;
        }
        AdLog.print(TAG, "Insert rv ad item IronSource! Insert index is " + insertIndex);
        m_adRvItemArray.add(insertIndex, adRvItem);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameIronSource();
    }

    @Override
    public void onPause() {
        AdLog.print(TAG, "IronSource Channel onPause");
        // The SDK is told first, then each item in priority order; onResume below keeps the same
        // order.
        IronSource.onPause(mActivity);
        for (AdRvItemBase adItem : m_adRvItemArray) {
            adItem.onPause();
        }
    }

    @Override
    public void onResume() {
        AdLog.print(TAG, "IronSource Channel onResume");
        IronSource.onResume(mActivity);
        for (AdRvItemBase adItem : m_adRvItemArray) {
            adItem.onResume();
        }
    }
}
