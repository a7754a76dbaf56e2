/*
 * Default reward video channel: a priority-ordered list of items plus a caching strategy built
 * around this channel. Item callbacks arrive through the on... methods, which update the strategy
 * first and then report to ZenRvAdListener with the channel name and unit id. Queries walk the
 * list in order, so the first match is the item with the lowest priority value.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.ad.ZenRvAdListener;
import com.brilano.zensdk.ZenConstants;

import java.util.ArrayList;

public class AdRvChannelBase {
    // kept sorted by ascending priority value
    protected ArrayList<AdRvItemBase> m_adRvItemArray = new ArrayList<AdRvItemBase>();
    /**
     * The strategy receives this channel, which it uses to walk the items and to name the channel
     * in logs.
     */
    protected AdRvCacheStrategyBase m_adRvCacheStrategy = new AdRvCacheWithConfigStrategy(this);

    public String getChannelName() {
        return ZenConstants.getAdChannelNameInvalid();
    }

    public boolean isAdReady() {
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            if (adRvItem.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no items this returns true, since no item reports that it has not failed.
     */
    public boolean isAllLoadFailed() {
        for (AdRvItemBase adRvItem: m_adRvItemArray) {
            if (!adRvItem.isLoadFailed()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns the first ready item in list order, the one with the smallest priority value, or
     * null when none is ready.
     */
    public AdRvItemBase getReadyItemWithHighPriority() {
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            if (adRvItem.isReady()) {
                return adRvItem;
            }
        }
        return null;
    }

    public void cacheAllRewardVideo() {
        m_adRvCacheStrategy.cacheRewardVideo();
    }

    public void onCacheStarted(AdRvItemBase adRvItem) {
        ZenRvAdListener.callbackRvTryLoad(getChannelName(), adRvItem.getUnitId());
    }

    /**
     * Lifecycle hooks do nothing here; channels whose SDK needs them override them.
     */
    public void onBackPressed() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRewardedVideoOpened(AdRvItemBase adRvItem) {
        ZenRvAdListener.callbackRvBegin();
    }

    /**
     * No reload starts here on close; reloads come from finished, finished-without-full-view and
     * failed-display events.
     */
    public void onRewardedVideoClosed(AdRvItemBase adRvItem) {
        ZenRvAdListener.callbackRvEnd();
    }

    public void onRewardedVideoLoaded(AdRvItemBase adRvItem) {
        m_adRvCacheStrategy.onCacheSucceeded(adRvItem);
        ZenRvAdListener.callbackRvLoadSucceeded(getChannelName(), adRvItem.getUnitId(), adRvItem.getPriority());
    }

    /**
     * The strategy counts the failure and may schedule a delayed retry before the listener
     * callback.
     */
    public void onRewardedVideoFailedToLoad(AdRvItemBase adRvItem) {
        m_adRvCacheStrategy.onCacheFailed(adRvItem);
        ZenRvAdListener.callbackRvLoadFailed(getChannelName(), adRvItem.getUnitId());
    }

    public void onRewardedVideoClicked(AdRvItemBase adRvItem) {
        ZenRvAdListener.callbackRvClicked(getChannelName(), adRvItem.getUnitId());
    }

    public void onRewardedVideoFinished(AdRvItemBase adRvItem, String itemName, int itemNb) {
        m_adRvCacheStrategy.onAdDisplayed(adRvItem);
        ZenRvAdListener.callbackRvFinished();
    }

    public void onRewardedVideoFinishedWithoutFulView(AdRvItemBase adRvItem) {
        m_adRvCacheStrategy.onAdDisplayed(adRvItem);
        ZenRvAdListener.callbackRvFinishedWithoutFulView();
    }

    public void onAdFailedToDisplay(AdRvItemBase adRvItem) {
        m_adRvCacheStrategy.onAdFailedToDisplay(adRvItem);
    }

    /**
     * One flag per item in list order, 1 for ready and 0 otherwise; items [ready, not ready] give
     * {1, 0}.
     */
    public int[] getUnitIdsLoaded() {
        int isLoads[] = new int[m_adRvItemArray.size()];
        for (int index = 0; index < m_adRvItemArray.size(); index++) {
            isLoads[index] = m_adRvItemArray.get(index).isReady() == true ? 1 : 0;
        }
        return isLoads;
    }

    public void visitArrayAllItem(AdRvItemVisitor rvAdItemVisitor){
        // A null visitor is ignored.
        if(rvAdItemVisitor == null){
            return;
        }

        for ( AdRvItemBase item : m_adRvItemArray ) {
            rvAdItemVisitor.visitItem(item);
        }
    }


}
