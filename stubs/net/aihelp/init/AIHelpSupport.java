// Stand-in for AIHelp SDK, not the real SDK: checks the init keys, keeps the user and push token, answers the unread count and opens/closes a support session.
// State lives in SharedPreferences "aihelp_stand_in": user_id, user_name, user_custom_data, push_token, push_platform,
// and "unread_<userId>" (int, operator replies the user has not read yet; 0 when absent).
package net.aihelp.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnAIHelpSessionCloseCallback;
import net.aihelp.ui.listener.OnAIHelpSessionOpenCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public final class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static final String PREFS = "aihelp_stand_in";
    private static final String VERSION = "0.0.0-stand-in";

    private static Context appContext;
    private static boolean initialized;
    private static boolean loggingEnabled;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static OnAIHelpSessionOpenCallback openCallback;
    private static OnAIHelpSessionCloseCallback closeCallback;

    private AIHelpSupport() {
    }

    /**
     * Returns a fixed string, where the real AIHelp SDK reports its own library version.
     */
    public static String getSDKVersion() {
        Log.i(TAG, "getSDKVersion: " + VERSION);
        return VERSION;
    }

    public static void enableLogging(boolean enable) {
        loggingEnabled = enable;
        Log.i(TAG, "enableLogging: " + loggingEnabled);
    }

    /**
     * Init here only checks that appKey, domain and appId are non-empty and reports that result on
     * the main looper, whereas the real SDK contacts the AIHelp service before it reports success.
     */
    public static void init(Context context, String appKey, String domain, String appId) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "init: appKey=" + appKey + " domain=" + domain + " appId=" + appId);
        final boolean ok = notEmpty(appKey) && notEmpty(domain) && notEmpty(appId);
        initialized = ok;
        final String message = ok
                ? "AIHelp initialized for app " + appId + " at " + domain
                : "AIHelp init failed: appKey, domain and appId must all be non-empty";
        post(() -> {
            OnAIHelpInitializedCallback cb = initializedCallback;
            if (cb != null) {
                cb.onAIHelpInitialized(ok, message);
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        Log.i(TAG, "setOnAIHelpInitializedCallback");
    }

    public static void setOnAIHelpSessionOpenCallback(OnAIHelpSessionOpenCallback callback) {
        openCallback = callback;
        Log.i(TAG, "setOnAIHelpSessionOpenCallback");
    }

    public static void setOnAIHelpSessionCloseCallback(OnAIHelpSessionCloseCallback callback) {
        closeCallback = callback;
        Log.i(TAG, "setOnAIHelpSessionCloseCallback");
    }

    public static void updateUserInfo(UserConfig config) {
        Log.i(TAG, "updateUserInfo: userId=" + config.getUserId() + " userName=" + config.getUserName()
                + " customData=" + config.getCustomData());
        prefs().edit()
                .putString("user_id", config.getUserId())
                .putString("user_name", config.getUserName())
                .putString("user_custom_data", config.getCustomData())
                .apply();
    }

    public static void resetUserInfo() {
        Log.i(TAG, "resetUserInfo");
        prefs().edit()
                .remove("user_id")
                .remove("user_name")
                .remove("user_custom_data")
                .apply();
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        Log.i(TAG, "startUnreadMessageCountPolling: userId=" + prefs().getString("user_id", null));
        post(() -> {
            String userId = prefs().getString("user_id", null);
            int count = userId == null ? 0 : prefs().getInt("unread_" + userId, 0);
            if (callback != null) {
                callback.onMessageCountArrived(count);
            }
        });
    }

    public static void setPushTokenAndPlatform(String pushToken, PushPlatform platform) {
        Log.i(TAG, "setPushTokenAndPlatform: token=" + pushToken + " platform=" + platform);
        prefs().edit()
                .putString("push_token", pushToken)
                .putString("push_platform", platform == null ? null : platform.name())
                .apply();
    }

    /**
     * Unlike the real SDK, which opens a support screen, nothing is shown here: before a
     * successful init the call does nothing; after one it clears the current user's stored unread
     * count, then runs the open and close callbacks back to back on the main looper.
     */
    public static void show(ApiConfig config) {
        Log.i(TAG, "show: entranceId=" + config.getEntranceId() + " welcomeMessage=" + config.getWelcomeMessage()
                + " initialized=" + initialized);
        if (!initialized) {
            return;
        }
        post(() -> {
            String userId = prefs().getString("user_id", null);
            if (userId != null) {
                prefs().edit().remove("unread_" + userId).apply();
            }
            OnAIHelpSessionOpenCallback cb = openCallback;
            if (cb != null) {
                cb.onAIHelpSessionOpened();
            }
        });
        post(() -> {
            OnAIHelpSessionCloseCallback cb = closeCallback;
            if (cb != null) {
                cb.onAIHelpSessionClosed();
            }
        });
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static SharedPreferences prefs() {
        Context context = android.app.ActivityThread.currentApplication();
        if (context == null) {
            context = appContext;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
