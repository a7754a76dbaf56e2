/*
 * Reward video caching policy driven by each item's configured retry limit and delay. A full cache
 * pass first clears the try counters of initial or loading items, then starts a load on every
 * initial item. A load success clears the item's counter, while a failure increments it and, below
 * the limit, schedules a delayed retry through the UI-thread helper. Any finished or failed
 * display requests a reload of reward videos across all channels.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.AdNewManager;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvCacheWithConfigStrategy extends AdRvCacheStrategyBase {


    public AdRvCacheWithConfigStrategy(AdRvChannelBase adRvChannel) {
        super(adRvChannel);
    }

    /**
     * Loading items are cleared too, so a load already in flight that later fails counts as the
     * first attempt.
     */
    private void resetConfigOfInitialOrLoadingAdUnits() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase item) {
                // Each item has its own try block, so an exception from one item does not stop the
                // walk over the others.
                try {
                    if (item.isInitial() || item.isLoading()) {
                        item.resetCurrentTryCacheTimes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cache() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase item) {
                try {
                    // 初期状態の場合は、開始する
                    if (item.isInitial()) {
                        item.cacheRewardVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cacheRewardVideo() {
        try {
            // Counters are cleared before loading starts, so each explicit cache pass gives every
            // idle item a fresh set of attempts.
            resetConfigOfInitialOrLoadingAdUnits();
            cache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(AdRvItemBase theItem) {
        // The reload covers every channel through AdNewManager, not only the one whose item was
        // shown, and any exception it throws is caught and printed.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 次の広告の投稿を開始する
                    AdNewManager.getInstance().loadRvAdInAllChannels();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 広告表示失敗（再投稿）
    @Override
    public void onAdFailedToDisplay(AdRvItemBase theItem) {
        // Handled the same way as a completed display: a failed display also reloads every
        // channel.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 次の広告の投稿を開始する
                    AdNewManager.getInstance().loadRvAdInAllChannels();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 広告キャッシュ成功
    @Override
    public void onCacheSucceeded(AdRvItemBase theItem) {
        // A null item is ignored instead of throwing.
        if (theItem == null) {
            return;
        }
        try {
            theItem.resetCurrentTryCacheTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广告缓存起败
    @Override
    public void onCacheFailed(final AdRvItemBase theItem) {
        if (theItem == null) {
            return;
        }

        try {
            // 缓存次数增1
            theItem.increaseCurrentTryCacheTimes();


            // The count is logged after the increment, so the first failure logs 1.
            AdLog.print(m_adRvChannel.getChannelName(), "[" + theItem.getUnitId() + "] the maximum times of trying to cache ad is " + theItem.getTryCacheTimes() + ", " +
                    "and the current times of trying to cache ad is " + theItem.getCurrentTryCacheTimes() + ".");

            // 投稿数を超えなかった場合
            if (theItem.getCurrentTryCacheTimes() < theItem.getTryCacheTimes()) {
                ZenSDK.AsyncRunOnUiThreadDelayed
                        (
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The state is checked again when the delay ends,
                                            // since another pass may have cached the item
                                            // meanwhile; only an initial item is loaded.
                                            if (theItem.isInitial()) {
                                                theItem.cacheRewardVideo();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                theItem.getDelayToNextCache() * 1000L
                        );
                AdLog.print(m_adRvChannel.getChannelName(), "the ad unit [" + theItem.getUnitId() + "] will be cached in " + theItem.getDelayToNextCache() + " seconds.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
