/*
 * Forwards rewarded video events to native code using the same pattern as the interstitial
 * listener. Each public callback wraps one private native method in a Runnable and queues it
 * through ZenSDK.AsyncRunOnGLThread. The begin, end and two finished callbacks take no arguments.
 * The load and click callbacks carry a channel name and unit id, and load success also carries a
 * priority.
 */
package com.torreno.ad;

import com.brilano.zensdk.ZenSDK;

public class ZenRvAdListener
{
    public static void callbackRvFinished(){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoFinished();
            }
        });
    }

    /**
     * This is kept separate from callbackRvFinished. The only thing that tells the two completion
     * kinds apart is which native method runs.
     */
    public static void callbackRvFinishedWithoutFulView(){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoFinishedWithoutFulView();
            }
        });
    }
    
    /**
     * Begin and end carry no channel or unit id, so their native handlers receive no information
     * about which ad they concern.
     */
    public static void callbackRvBegin(){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoBegin();
            }
        });
    }

    public static void callbackRvEnd(){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoEnd();
            }
        });
    }

    public static void callbackRvTryLoad(final String channelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoTryLoad(channelName, unitId);
            }
        });
    }

    /**
     * Unlike the interstitial load failure, this report passes no error message.
     */
    public static void callbackRvLoadFailed(final String channelName, final String unitId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoLoadFailed(channelName, unitId);
            }
        });
    }

    /**
     * priority is forwarded unchecked as an int.
     */
    public static void callbackRvLoadSucceeded(final String channelName, final String unitId, final int priority){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoLoadSucceeded(channelName, unitId, priority);
            }
        });
    }

    public static void callbackRvClicked(final String channelName, final String unitId){
        ZenSDK.AsyncRunOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                OnRewardedVideoClicked(channelName,unitId);
            }
        });
    }

    /**
     * These are JNI-bound methods whose names and parameter lists must match the native library's
     * exported symbols. A mismatch shows up as UnsatisfiedLinkError only when the queued Runnable
     * runs.
     */
    private static native void OnRewardedVideoBegin();
    private static native void OnRewardedVideoEnd();
    private static native void OnRewardedVideoFinished();
    private static native void OnRewardedVideoFinishedWithoutFulView();
    private static native void OnRewardedVideoTryLoad(String channelName, String unitId);
    private static native void OnRewardedVideoLoadFailed(String channelName, String unitId);
    private static native void OnRewardedVideoLoadSucceeded(String channelName, String unitId,
            int priority);
    private static native void OnRewardedVideoClicked(String channelName, String unitId);
}
