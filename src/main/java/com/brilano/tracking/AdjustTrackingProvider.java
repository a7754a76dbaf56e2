/*
 * Forwards the app's tracking calls to the Adjust SDK, turning each named event into an Adjust
 * event through a name-to-token map supplied at construction or later through setEventTokens.
 * Lifecycle hooks pass the launch URI and pause/resume to Adjust, and the other lifecycle hooks do
 * nothing. Each event method looks up a token, logs and drops the event when none is found, and
 * otherwise attaches its arguments as callback parameters before calling Adjust.trackEvent. The
 * free-form onEventCommonNew is inherited from the base class and does nothing here.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdjustTrackingProvider extends ZenTrackingProviderBase{

    /**
     * Held so onCreate can read the launching intent's data; it must be non-null before onCreate
     * runs.
     */
    Activity mActivity = null;
    String mAppToken = null;
    /**
     * Maps event names such as "social_login", "Purchase" or "levelN_achieved" to Adjust tokens;
     * while it is null every event is dropped.
     */
    Map<String,String> mEventTokens =null;

    /**
     * Returns null both when no map is set and when the name is absent, and callers treat both
     * cases the same way.
     */
    private String GetEventToken(String event){
        if (mEventTokens != null)
            return mEventTokens.get(event);
        return null;
    }

    public AdjustTrackingProvider(Activity activity, String appToken, Map<String,String> eventTokens, boolean sandboxMode){
        mActivity = activity;
        mAppToken = appToken;

        // The map is kept by reference, so later changes the caller makes to it show up in
        // lookups.
        mEventTokens = eventTokens;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the URI that opened the activity to Adjust for attribution; getData() is null
        // when the activity was started without one.
        Adjust.appWillOpenUrl(mActivity.getIntent().getData(), mActivity.getApplicationContext());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded so Adjust sees when the app leaves and returns to the
        // foreground.
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onStart(){

    }

    @Override
    public void onStop(){

    }

    @Override
    public void setExistingUser(boolean existingUser) {
    }

    @Override
    public void setEventTokens(Map<String, String> eventTokens) {
        ZenLog.print("zentracking","reset Adjust event tokens!!!");
        mEventTokens = null;
        // Replaces the whole map, and a null argument disables all events until tokens are set
        // again.
        mEventTokens = eventTokens;
    }

    @Override
    public void onEventSocialLogin(String social_user_id, String udid) {
        String eventToken = GetEventToken("social_login");
        // Without a token the event is only logged and nothing is sent to Adjust.
        if (eventToken == null){
            ZenLog.print("zentracking","Failed to get event token for social_login");
            return;
        }else{
            ZenLog.print("zentracking","Send event token successful: social_login");
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("social_user_id", social_user_id);
        event.addCallbackParameter("udid", udid);
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventPurchase(String product_id, String transaction_id, float revenue, String currency_code, String social_user_id, String udid) {
        String eventToken = GetEventToken("Purchase");
        if (eventToken == null){
            ZenLog.print("zentracking","Failed to get event token for Purchase");
            return;
        }else{
            ZenLog.print("zentracking","Send event token successful: Purchase");
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        // Revenue is recorded with the fixed code "USD", while currency_code is passed only as a
        // callback parameter below.
        event.setRevenue(revenue, "USD");
        // The transaction id is set as the order id and is also sent as a callback parameter.
        event.setOrderId(transaction_id);

        event.addCallbackParameter("transaction_id", transaction_id);
        event.addCallbackParameter("product_id", product_id);
        event.addCallbackParameter("currency_code", currency_code);
        event.addCallbackParameter("social_user_id", social_user_id);
        event.addCallbackParameter("udid", udid);

        Adjust.trackEvent(event);
    }

    @Override
    public void onEventLevelRecord(String level_name, String social_user_id, String udid) {
        // Builds the lookup key from the level name, e.g. level_name "3" gives "level3_achieved",
        // so each level needs its own entry in the token map.
        String key = "level"+level_name+"_achieved";
        String eventToken = GetEventToken(key);
        if (eventToken == null){
            ZenLog.print("zentracking","Failed to get event token for event: "+key);
            return;
        }else{
            ZenLog.print("zentracking","Send event token successful: "+key);
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("level_id", level_name);
        event.addCallbackParameter("social_user_id", social_user_id);
        event.addCallbackParameter("udid", udid);
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventCommon(String event, HashMap<String, String> param_map) {
        String eventToken = GetEventToken(event);
        if(eventToken!=null) {
            ZenLog.print("zentracking","Send event token successful: "+event);
            AdjustEvent aevent = new AdjustEvent(eventToken);
            // Every entry of param_map becomes a callback parameter; param_map must not be null,
            // since keySet() is called on it.
            Set<String> keySet = param_map.keySet();
            for (String key : keySet) {
                String value = param_map.get(key);
                aevent.addCallbackParameter(key, value);
            }
            Adjust.trackEvent(aevent);
        }else
        {
            ZenLog.print("zentracking","Failed to get event token for common event");
        }
    }
}
