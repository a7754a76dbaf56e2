/*
 * Adapts the AdMob interstitial AdListener to one AdInterItemAdmob, mapping each callback onto the
 * item's generic loaded, failed, opened, clicked and closed methods. The item is fixed at
 * construction, and a null item makes every callback a no-op.
 */
package com.torreno.adNew.adDelegate;

import com.google.android.gms.ads.AdListener;
import com.torreno.adNew.interstitial.AdInterItemAdmob;

public class AdInterAdmobListener extends AdListener {
    private AdInterItemAdmob m_item = null;

    public AdInterAdmobListener(AdInterItemAdmob item) {
        m_item = item;
    }

    @Override
    public void onAdLoaded() {
        if (m_item != null) {
            m_item.onAdLoaded();
        }
    }

    public void onAdFailedToLoad(int errorCode) {
        if (m_item != null) {
            m_item.onAdFailedToLoad(errorCode);
        }
    }

    public void onAdOpened() {
        if (m_item != null) {
            m_item.onAdOpened();
        }
    }

    /**
     * The item is told of leaving the application as a click.
     */
    public void onAdLeftApplication() {
        if (m_item != null) {
            m_item.onAdClicked();
        }
    }

    public void onAdClosed() {
        if (m_item != null) {
            m_item.onAdClosed();
        }
    }
}
