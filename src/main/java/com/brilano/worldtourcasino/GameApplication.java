/*
 * Initializes, when the process starts and before any activity, the HelpShiftManager support SDK
 * with keys from string resources, and asks MyFirebaseHelper to retrieve the device push token.
 * Multidex support comes from the base class.
 */
package com.brilano.worldtourcasino;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.torreno.helpshift.HelpShiftManager;
import com.brilano.doublexcasino.R;
import com.brilano.remotenotification.MyFirebaseHelper;

public class GameApplication extends MultiDexApplication {

    private static String TAG = "WorldTourCasino";

    @Override
    public void onCreate() {
        Log.d(TAG, "GameApplication.onCreate()");
        super.onCreate();

        this.initHelpShift();

        // A failure in the support SDK setup is caught and logged above, so this push setup still
        // runs.
        this.initPushNotification();
    }

    public void initHelpShift() {
        Log.d(TAG, "initAiHelp");
        try {
            HelpShiftManager.getInstance().initSDK(
                    this,
                    this.getString(R.string.ai_help_api_key),
                    this.getString(R.string.ai_help_domain),
                    this.getString(R.string.ai_help_app_id));
        } catch (Exception e) {
            Log.d(TAG, "init AiHelp Failed!");
        }
    }

    public void initPushNotification() {
        Log.d(TAG, "initPushNotification");
        MyFirebaseHelper.retrieveDeviceToken(this.getApplicationContext());

    }

}
