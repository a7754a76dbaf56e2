// Stand-in for AppLovin SDK, not the real SDK: keeps the age-restricted-user flag in SharedPreferences "applovin_stand_in" (key "age_restricted_user").
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        context.getSharedPreferences("applovin_stand_in", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("age_restricted_user", isAgeRestrictedUser)
                .apply();
        Log.i("AppLovinSdk", "setIsAgeRestrictedUser: " + isAgeRestrictedUser);
    }
}
