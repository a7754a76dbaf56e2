// Stand-in for AppLovin SDK, not the real SDK: one SDK instance that keeps the mediation provider, logs the debugger request and reports initialization.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps a single instance that only logs the provider and the debugger request; unlike AppLovin,
 * showMediationDebugger opens no screen.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
        Log.i(TAG, "setMediationProvider: " + provider);
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger: mediationProvider=" + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
        // Calls back on the main looper at once with an empty configuration and contacts no
        // server, unlike the real initialization.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }
}
