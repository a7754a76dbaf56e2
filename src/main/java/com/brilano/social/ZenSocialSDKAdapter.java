/*
 * Lifecycle contract for every social SDK adapter. init takes the adapter's config and the host
 * activity, and the remaining methods mirror the Android activity callbacks that the manager
 * forwards.
 */
package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenSocialSDKAdapter {
    String TAG = "zensocial";
    void init(ZenSocialSDKAdapterConfig config, Activity activity);
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
}
