/*
 * Static helpers over the Facebook SDK. One logs a push notification open through AppEventsLogger.
 * The other fetches deferred app link data and hands only its target Uri to a caller-supplied
 * handler.
 */
package com.brilano.social.facebook;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

public class ZenFacebookWorker {
    public interface CompletionHandler {
        public void onDeferredAppLinkDataFetched(Uri appLinkData);
    }

    public static void logPushNotificationOpen(Context context, Bundle appLinkData, String action) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logPushNotificationOpen(appLinkData, action);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        // When the SDK is not initialized, nothing is fetched and the handler is never called.
        if (FacebookSdk.isInitialized()) {
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                    // A null result is dropped, so the handler is called only when link data
                    // exists.
                    if (appLinkData != null) {
                        handler.onDeferredAppLinkDataFetched(appLinkData.getTargetUri());
                    }
                }
            });
        }
    }
}
