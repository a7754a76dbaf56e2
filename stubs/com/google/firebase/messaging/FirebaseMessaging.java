/*
 * Stand-in for Firebase Cloud Messaging, not the real SDK: getToken() answers, on the main
 * looper, with this install's push token, made on the first call and kept in the
 * SharedPreferences file "firebase_stand_in" (key "fcm_token").
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "firebase_stand_in";
    private static final String KEY_TOKEN = "fcm_token";
    private static FirebaseMessaging sInstance = null;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        return new TokenTask();
    }

    private static synchronized String installToken() {
        Context app = android.app.ActivityThread.currentApplication();
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            String secret = UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
            token = id.substring(0, 22) + ":" + secret;
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /** A task that is complete and successful with the install's token (read when asked). */
    private static final class TokenTask extends Task<String> {

        @Override
        public Task<String> addOnCompleteListener(final OnCompleteListener<String> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TokenTask.this);
                }
            });
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public String getResult() {
            return installToken();
        }
    }
}
