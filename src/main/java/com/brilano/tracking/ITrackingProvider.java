/*
 * Defines the contract that every tracking backend and the manager share: activity lifecycle
 * callbacks, an existing-user flag, replacement of the event-name-to-token map, and hooks for
 * login, purchase, level completion and free-form events.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public interface ITrackingProvider {
    public static final String TAG = "zentracking";

    public void onDestroy();
    public void onPause();
    public void onResume();
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onStop();
    public void setExistingUser(boolean existingUser);

    public void setEventTokens(Map<String,String> eventTokens);
    public void onEventSocialLogin(String social_user_id, String udid);
    public void onEventPurchase(String product_id, String transaction_id, float revenue, String currency_code, String social_user_id, String udid);
    public void onEventLevelRecord(String level_name, String social_user_id, String udid);
    public void onEventCommon(String event, HashMap<String, String> param_map);
    /**
     * Carries a target provider name and a JSON parameter string, so each implementation can
     * ignore events meant for others.
     */
    public void onEventCommonNew(String providerName, String eventName, String parameterJson);
}
