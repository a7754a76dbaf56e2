// Stand-in for the Facebook Android SDK, not the real SDK: answers the install's deferred link from SharedPreferences "com.facebook.standin", key "deferred_app_link".
package com.facebook.applinks;

import android.content.Context;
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

    /** Posts the stored link to the main looper, or null when none is stored. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        String link = context.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE)
                .getString("deferred_app_link", null);
        final AppLinkData data = (link == null || link.isEmpty()) ? null : new AppLinkData(Uri.parse(link));
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
