/*
 * Stand-in for the Adjust SDK, not the real SDK: stores the install referrer ("referrer" extra)
 * in the stand-in's SharedPreferences file "adjust_stand_in" (key "referrer") and logs it.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer == null) {
            Log.i(Adjust.TAG, "referrer received: none");
            return;
        }
        context.getSharedPreferences(Adjust.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(Adjust.KEY_REFERRER, referrer).commit();
        Log.i(Adjust.TAG, "referrer received: " + referrer);
    }
}
