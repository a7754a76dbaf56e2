/*
 * Abstract policy a reward video channel uses to decide when its items load; the channel passes
 * itself in and forwards display and cache outcomes to the matching methods.
 */
package com.torreno.adNew.rewardvideo;

abstract class AdRvCacheStrategyBase {
    protected AdRvChannelBase m_adRvChannel = null;

    protected AdRvCacheStrategyBase(AdRvChannelBase adRvChannel) {
        m_adRvChannel = adRvChannel;
    }

    // 投稿開始
    public abstract void cacheRewardVideo();

    // 広告展示成功（再び投稿を行う）
    public abstract void onAdDisplayed(AdRvItemBase theItem);

    // 広告表示失敗（再投稿）
    public abstract void onAdFailedToDisplay(AdRvItemBase theItem);

    // 広告キャッシュ成功
    public abstract void onCacheSucceeded(AdRvItemBase theItem);

    // 广告缓存起败
    public abstract void onCacheFailed(AdRvItemBase theItem);

}
