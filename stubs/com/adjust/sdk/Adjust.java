/*
 * Stand-in for the Adjust SDK, not the real SDK: gives the install an adid and an organic
 * attribution, hands a stored deferred deep link to the config's listener, and logs events.
 * State lives in the SharedPreferences file "adjust_stand_in":
 *   "adid"              the install's adid (made on the first onCreate, then kept)
 *   "deferred_deeplink" a deferred deep link for the install (a test may write it); it is
 *                       handed over once, after onCreate, and then removed
 *   "referrer"          the last install referrer received by AdjustReferrerReceiver
 */
package com.adjust.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {

    static final String TAG = "Adjust";
    static final String PREFS_NAME = "adjust_stand_in";
    static final String KEY_ADID = "adid";
    static final String KEY_DEFERRED_DEEPLINK = "deferred_deeplink";
    static final String KEY_REFERRER = "referrer";

    private static String sAdid = null;
    private static AdjustAttribution sAttribution = null;

    /** Starts (or restarts, with the newer config) the SDK for this install. */
    public static synchronized void onCreate(final AdjustConfig config) {
        final Context context = config.context;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adid = prefs.getString(KEY_ADID, null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ADID, adid).commit();
        }
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = "";
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        attribution.campaign = "";
        attribution.adgroup = "";
        attribution.creative = "";
        attribution.clickLabel = "";
        attribution.adid = adid;
        sAdid = adid;
        sAttribution = attribution;
        Log.i(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel + " appSecret=" + (config.appSecret != null ? "set" : "none")
                + " adid=" + adid);

        final String deferred = prefs.getString(KEY_DEFERRED_DEEPLINK, null);
        if (deferred != null && !deferred.isEmpty()) {
            prefs.edit().remove(KEY_DEFERRED_DEEPLINK).commit();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Uri deeplink = Uri.parse(deferred);
                    Log.i(TAG, "deferred deep link received: " + deferred);
                    OnDeeplinkResponseListener listener = config.onDeeplinkResponseListener;
                    boolean launch = listener == null || listener.launchReceivedDeeplink(deeplink);
                    if (launch) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, deeplink);
                        intent.setPackage(context.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i(TAG, "no activity to open deferred deep link: " + deferred);
                        }
                    }
                }
            });
        }
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        Log.i(TAG, "appWillOpenUrl url=" + url);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent token=" + event.eventToken
                + " revenue=" + event.revenue
                + " currency=" + event.currency
                + " orderId=" + event.orderId
                + " callbackParameters=" + event.callbackParameters);
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    /** The install's adid, or null before onCreate. */
    public static synchronized String getAdid() {
        return sAdid;
    }

    /** The install's attribution, or null before onCreate. */
    public static synchronized AdjustAttribution getAttribution() {
        return sAttribution;
    }
}
