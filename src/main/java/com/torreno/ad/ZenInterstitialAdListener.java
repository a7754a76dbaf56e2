/*
 * Forwards interstitial ad events from Java to native code. Each public method copies its
 * arguments into final locals and wraps the matching private native call in a Runnable. It then
 * passes that Runnable to ZenSDK.AsyncRunOnGLThread instead of calling native code directly. No
 * method checks or changes its arguments.
 */
package com.torreno.ad;

import com.brilano.zensdk.ZenSDK;

public class ZenInterstitialAdListener
{
    /**
     * unitIdsLoaded is captured by reference, not copied. If the caller changes the array before
     * the Runnable runs, native code receives the changed contents.
     */
    public static void onShowAdSucceeded(final String adChannelName, final int pos, 
            final String showUnitId, final int[] unitIdsLoaded)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeShowAdSucceeded(adChannelName, pos, showUnitId, unitIdsLoaded);
            }
        });
    }
    
    /**
     * The failure report carries only the channel and position, with no unit ids.
     */
    public static void onShowAdFailed(final String adChannelName, final int pos)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeShowAdFailed(adChannelName, pos);
            }
        });
    }
    
    /**
     * Marks a load attempt for a channel and unit id. The two methods below report the outcome,
     * keyed by the same pair.
     */
    public static void onTryLoadAd(final String adChannelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeTryLoadAd(adChannelName, unitId);
            }
        });
    }
    /**
     * loadTime and priority pass through unchecked, so any int value, including a negative one,
     * reaches native code.
     */
    public static void onLoadAdSucceeded(final String adChannelName, final String unitId, 
            final int loadTime, final int priority)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeLoadAdSucceeded(adChannelName, unitId, loadTime, priority);
            }
        });

    }
    /**
     * errorMessage is forwarded as given, so a null message arrives at native code as null.
     */
    public static void onLoadAdFailed(final String adChannelName, final String unitId, 
            final String errorMessage)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeLoadAdFailed(adChannelName, unitId, errorMessage);
            }
        });
    }

    /**
     * flag is passed unchanged to the native click handler.
     */
    public static void onAdClicked(final String adChannelName, final String unitId, final int flag)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdClicked(adChannelName, unitId, flag);
            }
        });
    }
    /**
     * onShowAdSucceeded is keyed by position. This method and onAdOpen are keyed only by channel
     * and unit id.
     */
    public static void onAdShow(final String adChannelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdShow(adChannelName, unitId);
            }
        });
    }
    public static void onAdOpen(final String adChannelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnAdOpen(adChannelName, unitId);
            }
        });
    }
    /**
     * Both bid outcomes forward the price as a double, so native code gets the value on success
     * and on failure alike.
     */
    public static void onAdBidSuccess(final String adChannelName, final String unitId, final double price)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnBidSuccess(adChannelName, unitId, price);
            }
        });
    }
    public static void onAdBidFailed(final String adChannelName, final String unitId, final double price)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeOnBidFailed(adChannelName, unitId, price);
            }
        });
    }

    /**
     * These are bound through JNI. Their names and parameter lists must match the native library's
     * symbols, or each call fails with UnsatisfiedLinkError when its Runnable runs.
     */
    private static native void nativeTryLoadAd(String adChannelName, String unitId);

    private static native void nativeShowAdSucceeded(String adChannelName, int pos,
            String showUnitId, int[] unitIdsLoaded);

    private static native void nativeShowAdFailed(String adChannelName, int pos);

    private static native void nativeLoadAdSucceeded(String adChannelName, String unitId,
    			int loadTime, int priority);
    
    private static native void nativeLoadAdFailed(String adChannelName, String unitId, 
            String errorMessage);

    private static native void nativeOnAdClicked(String adChannelName, String unitId, int flag);
    
    private static native void nativeOnAdShow(String adChannelName, String unitId);
    private static native void nativeOnAdOpen(String adChannelName, String unitId);

    private static native void nativeOnBidSuccess(String adChannelName, String unitId, double price);
    private static native void nativeOnBidFailed(String adChannelName, String unitId, double price);
}
