/*
 * Stand-in for the Adjust SDK, not the real SDK: receives the install's deferred deep link;
 * returning true asks Adjust to open it.
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
