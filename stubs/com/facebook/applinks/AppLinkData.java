// Stand-in for the Facebook Android SDK, not the real SDK: answers the install's deferred link from SharedPreferences "com.facebook.standin", key "deferred_app_link",
// handed over once and then removed.
package com.facebook.applinks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Posts the stored link to the main looper and removes it, or posts null when none is stored. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        SharedPreferences prefs = context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
        String link = prefs.getString("deferred_app_link", null);
        prefs.edit().remove("deferred_app_link").commit();
        final AppLinkData data = (link == null || link.isEmpty()) ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
