/*
 * Defines the contract for one ad source: subclasses implement loading, showing, banner control
 * and cross-promotion. The static helper reports a finished ad back to native code. The lifecycle
 * hooks at the end do nothing unless a subclass overrides them.
 */
package com.brilano.ad;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenSDK;

public abstract class ZenSDKAdChannel {
    public static String TAG = "adchannel";
    public abstract void loadAd();
    public abstract boolean isAdReady();
    public abstract void showAd(int adPoint);
    public abstract boolean isCrossPromoteSupported();
    public abstract void showCrossPromoteAd(int adPoint);
    public abstract void showAdWhenReady(int adPoint);
    public abstract int [] queryBannerAdStateByChannel();
    public abstract void showBannerAd(boolean bOnTop, boolean bPopupNow);
    public abstract void hideBannerAd();
    public abstract void onOrientationChanged();
    public abstract void onShowAdFailed(int adPoint);
    public abstract String getChannelName();
    /**
     * Queues the report with ZenSDK.AsyncRunOnGLThread so that the native callback runs on the GL
     * thread. showResult is read only inside the runnable, so a null result fails there rather
     * than here.
     */
    public static void Notify_OnAdFinished(final String channelName, final int AdFlag, final ZEN_AD_SHOW_RESULTS showResult) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                onAdFinished(channelName, AdFlag, showResult.value());
            }
        });
    }

    /**
     * Implemented in native code; it receives the result as its int value.
     */
    private static native void onAdFinished(String channelName, int AdFlag, int showResult);

    public void onStart() { }
    public void onStop() { }
    public void onPause() { }
    public void onResume() { }
    public void onBackPressed() { }
    public void onDestroy() { }
}
