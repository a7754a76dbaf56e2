/*
 * Fans Android activity lifecycle events out to each registered social SDK adapter, in the order
 * they were registered. Callers reach it through one lazily created instance. After onDestroy
 * drops that instance, the next getInstance call builds a new one with an empty adapter list. It
 * also posts work to the Cocos2d-x GL thread for the callback classes.
 */
package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ZenSocialManager implements ZenSocialSDKAdapter {
    private List<ZenSocialSDKAdapter> mSocialManagers  = new ArrayList<ZenSocialSDKAdapter>();
    private static ZenSocialManager mInstance = null;

    private ZenSocialManager() {
    }

    public static ZenSocialManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenSocialManager();
        }
        return mInstance;
    }

    /**
     * Duplicates are not filtered, so an adapter registered twice receives every lifecycle event
     * twice.
     */
    public void RegisterSocialManager(ZenSocialSDKAdapter manager) {
        mSocialManagers.add(manager);
    }

    /**
     * Delegates to Cocos2dxHelper so that the callback classes can run native calls on the
     * engine's GL thread instead of the calling thread.
     */
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }

    /**
     * Left empty, and not forwarded to the registered adapters, so each adapter's init has to be
     * called separately.
     */
    @Override
    public void init(ZenSocialSDKAdapterConfig config, Activity activity) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onDestroy();
        }
        // The adapter list goes with the dropped instance, so adapters must be registered again
        // after a destroy.
        mInstance = null;
    }

    @Override
    public void onStart() {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onStop();
        }
    }

    @Override
    public void onPause() {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ZenSocialSDKAdapter adapter: mSocialManagers) {
            adapter.onNewIntent(intent);
        }
    }
}
