/*
 * Reads string meta-data from the app manifest through an Activity stored by initAdUtils. It also
 * reports whether the game runs in the sandbox environment.
 */
package com.torreno.adNew.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdUtils {
    private static final String TAG = "Ad_Utils";
    private static Activity m_activity;

    public static void initAdUtils(Activity activity) {
        m_activity = activity;
    }

    public static boolean isInSandBoxMode() {
        String environment = getManifestMetaDataString("GameEnvironment");
        AdLog.print(TAG, "Game environment is: "+ environment);
        // Calling equals on the literal means a missing or null value gives false.
        return "sandbox".equals(environment);
    }

    public static String getManifestMetaDataString(String key)
    {
        String result = null;
        try
        {
            // If initAdUtils was never called, or the app declares no meta-data, a
            // NullPointerException is thrown here and is caught below.
            Bundle metaData = m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            result = metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            AdLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch (NullPointerException e)
        {
            AdLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // This is null when the key is absent or the lookup failed.
        return result;
    }
}
