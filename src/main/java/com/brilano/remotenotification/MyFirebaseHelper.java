/*
 * Asks Firebase Messaging for the device's registration token asynchronously. When the task
 * completes successfully, the token goes to HelpShiftManager for push delivery; a failed fetch is
 * only logged.
 */
package com.brilano.remotenotification;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torreno.helpshift.HelpShiftManager;

public class MyFirebaseHelper {
    private static final String TAG = "MyFirebaseHelper";

    // Fetches the push token and hands it to the support SDK's manager.
    public static void retrieveDeviceToken(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed");
                    return;
                }
                Log.d(TAG, "FCM registration token received");
                // getResult is read only after the success check, because on a failed task it
                // would throw instead of returning a token.
                HelpShiftManager.getInstance().registerPushToken(task.getResult());
            }
        });
    }
}
