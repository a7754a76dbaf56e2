// Stand-in for the Facebook Android SDK, not the real SDK: writes each app event as one Logcat line (tag "AppEventsLogger").
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

/**
 * Writes each call as a Logcat line; unlike the Facebook SDK, no event is queued or sent.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() { }

    /**
     * The context is ignored, and each call returns a new logger.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs the package name and starts no session tracking.
     */
    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp package=" + application.getPackageName());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent name=" + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i(TAG, "logEvent name=" + eventName + " valueToSum=" + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent name=" + eventName + " params=" + format(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent name=" + eventName + " valueToSum=" + valueToSum + " params=" + format(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase amount=" + purchaseAmount.doubleValue() + " currency=" + currency.getCurrencyCode()
                + " params=" + format(parameters));
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
        Log.i(TAG, "logPushNotificationOpen action=" + action + " payload=" + format(payload));
    }

    @SuppressWarnings("deprecation")
    private static String format(Bundle bundle) {
        StringBuilder out = new StringBuilder("{");
        if (bundle != null) {
            for (String key : new TreeSet<>(bundle.keySet())) {
                if (out.length() > 1) {
                    out.append(", ");
                }
                out.append(key).append('=').append(bundle.get(key));
            }
        }
        return out.append('}').toString();
    }
}
