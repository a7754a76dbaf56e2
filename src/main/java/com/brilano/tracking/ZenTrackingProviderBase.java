/*
 * Supplies provider defaults: onCreate logs the concrete class name, and onEventCommonNew does
 * nothing unless a subclass overrides it.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.zensdk.ZenLog;

public abstract class ZenTrackingProviderBase implements ITrackingProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZenLog.print(TAG, this.getClass().getName() + "created");
    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String parameterJson) {
    }

}
