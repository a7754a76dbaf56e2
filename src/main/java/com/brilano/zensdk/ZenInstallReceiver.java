/*
 * Broadcast receiver that passes every intent it receives, unchanged, to a newly created
 * AdjustReferrerReceiver, so the Adjust library does all of the handling.
 */
package com.brilano.zensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class ZenInstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        AdjustReferrerReceiver adjustReferrerReceiver = new AdjustReferrerReceiver();
        adjustReferrerReceiver.onReceive(context, intent);
    }
}
