/*
 * Sends free-form analytics events to Firebase Analytics, and its other event and lifecycle hooks
 * are empty or only log. onCreate obtains the FirebaseAnalytics instance from the stored context,
 * and onEventCommonNew depends on that. onEventCommonNew accepts only calls addressed to
 * "firebase", parses the JSON parameter string and copies each value into a Bundle by its runtime
 * type before logging the event. Parse and logging errors are caught and printed, so a failed
 * event is dropped without telling the caller.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseTrackingProvider extends ZenTrackingProviderBase {

    /**
     * Only onEventCommonNew calls whose providerName equals this value are handled.
     */
    private static String kProviderName = "firebase";
    private Context mContext;

    public FirebaseTrackingProvider(Context context, String test) {
        mContext = context;
    }

    /**
     * Set in onCreate; before that it is null, onEventCommonNew throws inside its try block, and
     * the event is lost.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onCreate");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    @Override
    public void setExistingUser(boolean existingUser) {

    }

    @Override
    public void setEventTokens(Map<String, String> eventTokens) {

    }

    @Override
    public void onEventSocialLogin(String social_user_id, String udid) {

    }

    @Override
    public void onEventPurchase(String product_id, String transaction_id, float revenue, String currency_code, String social_user_id, String udid) {

    }

    @Override
    public void onEventLevelRecord(String level_name, String social_user_id, String udid) {

    }

    @Override
    public void onEventCommon(String event, HashMap<String, String> param_map) {

    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String parameterJson) {
        // providerName must be non-null; events meant for other providers return here before any
        // parsing.
        if (!providerName.equals(kProviderName)) {
            return;
        }

        try {
            ZenLog.print("zentracking", String.format("Firebase begin log event, eventName is %s, data is %s", eventName, parameterJson));
            // A malformed JSON string throws JSONException, which is caught below, so no event is
            // logged.
            JSONObject parameters = new JSONObject(parameterJson);
            Bundle logParameters = new Bundle();

            Iterator<String> iterator = parameters.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = parameters.get(key);
                // Each value is copied by its runtime type, and values of any other type, such as
                // nested objects, arrays or JSON null, are left out; e.g.
                // {"level":5,"mode":"hard"} gives putInt("level", 5) and putString("mode",
                // "hard").
                if (value instanceof String) {
                    logParameters.putString(key, parameters.getString(key));
                    continue;
                }
                if (value instanceof Integer) {
                    logParameters.putInt(key, parameters.getInt(key));
                    continue;
                }
                if (value instanceof Double) {
                    logParameters.putDouble(key, parameters.getDouble(key));
                    continue;
                }
                if (value instanceof Boolean) {
                    logParameters.putBoolean(key, parameters.getBoolean(key));
                    continue;
                }
                if (value instanceof Long) {
                    logParameters.putLong(key, parameters.getLong(key));
                    continue;
                }
                if (value instanceof Float) {
                    logParameters.putFloat(key, (float) parameters.getDouble(key));
                    continue;
                }
            }
            ZenLog.print("zentracking", String.format("Firebase end log event, eventName is %s", eventName));
            mFirebaseAnalytics.logEvent(eventName, logParameters);
            ZenLog.print("zentracking", String.format("Firebase log event sent, eventName is %s", eventName));

        } catch (Exception e) {
            // Any failure only prints a stack trace, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onStart");
    }

    @Override
    public void onStop() {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onStop");
    }
}
