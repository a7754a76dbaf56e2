/*
 * Stand-in for Google Play services' advertising id client, not the real SDK: one advertising
 * id per install, made on the first call and kept in the SharedPreferences file
 * "play_services_stand_in" (key "advertising_id"). Safe to call from any thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS_NAME = "play_services_stand_in";
    private static final String KEY_ADVERTISING_ID = "advertising_id";

    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        Context app = context != null ? context.getApplicationContext() : null;
        if (app == null) {
            app = context != null ? context : android.app.ActivityThread.currentApplication();
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ADVERTISING_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ADVERTISING_ID, id).commit();
        }
        return new Info(id);
    }
}
