/*
 * Fans every tracking and lifecycle call out to a list of registered providers, so the app talks
 * to one object instead of each backend. It is a lazily created singleton that implements the same
 * interface as the providers. Callers register providers first and then forward the activity's
 * lifecycle and event calls. Each method loops over the list in registration order and passes its
 * arguments through unchanged. onDestroy notifies the providers and then drops the singleton.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenTrackingManager implements ITrackingProvider{

    /**
     * Shared instance; onDestroy clears it, so the next getInstance call builds a fresh manager
     * with no providers registered.
     */
    private static ZenTrackingManager mInstance = null;
    private ZenTrackingManager() {}
    public static ZenTrackingManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenTrackingManager();
        }
        return mInstance;
    }

    /**
     * Providers receive each call in registration order, and a provider added twice receives every
     * call twice.
     */
    private List<ITrackingProvider> mTrackingInstances = new ArrayList<ITrackingProvider>();

    /**
     * Register before forwarding onCreate, because a provider added later misses the lifecycle
     * calls that were already forwarded.
     */
    public void RegisterTrackingProvider(ITrackingProvider trackingProvider){
        mTrackingInstances.add(trackingProvider);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onDestroy();
        }

        // Dropping the singleton releases the provider list, and any later getInstance call starts
        // with an empty one.
        mInstance = null;
    }

    @Override
    public void onPause() {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onPause();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onResume();
        }
    }

    @Override
    public void setExistingUser(boolean existingUser) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).setExistingUser(existingUser);
        }
    }

    @Override
    public void setEventTokens(Map<String, String> eventTokens) {
        // The same map object is handed to every provider.
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).setEventTokens(eventTokens);
        }
    }

    @Override
    public void onEventSocialLogin(String social_user_id, String udid) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onEventSocialLogin(social_user_id, udid);
        }
    }

    @Override
    public void onEventPurchase(String product_id, String transaction_id, float revenue, String currency_code, String social_user_id, String udid) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onEventPurchase(product_id, transaction_id, revenue, currency_code, social_user_id, udid);
        }
    }

    @Override
    public void onEventLevelRecord(String level_name, String social_user_id, String udid) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onEventLevelRecord(level_name, social_user_id, udid);
        }

    }

    @Override
    public void onEventCommon(String event, HashMap<String, String> param_map) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onEventCommon(event, param_map);
        }
    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String parameterJson) {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            // Every provider receives the call, and each provider decides from providerName
            // whether to act on it.
            mTrackingInstances.get(i).onEventCommonNew(providerName, eventName, parameterJson);
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onStart();
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < mTrackingInstances.size(); ++i) {
            mTrackingInstances.get(i).onStop();
        }
    }
}
