/*
 * Stand-in for the Cocos2d-x engine's Java helper, not the real engine: reads the engine's
 * UserDefault store (SharedPreferences file "Cocos2dxPrefsFile"), hands GL-thread work to the
 * activity and ends the process.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static String getStringForKey(String key, String defaultValue) {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) {
            context = android.app.ActivityThread.currentApplication();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity == null) {
            throw new IllegalStateException("runOnGLThread: no Cocos2dxActivity has been created");
        }
        activity.runOnGLThread(runnable);
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
