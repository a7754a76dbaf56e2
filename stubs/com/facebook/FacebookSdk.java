// Stand-in for the Facebook Android SDK, not the real SDK: remembers whether the SDK was initialized.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean initialized = false;

    private FacebookSdk() { }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
