// Stand-in for AppLovin SDK, not the real SDK: the configuration handed to the initialization listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
