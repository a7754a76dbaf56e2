/*
 * Declares Android activity lifecycle callbacks for an SDK wrapper. It is the same set as
 * ZenSocialSDKAdapter, minus init and onNewIntent.
 */
package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

public interface ZenSocialSDKBase
{
    final String TAG = "zensocial";
    public void onCreate(Bundle savedInstanceState);
    public void onDestroy();
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
