/*
 * Exposes values that are defined in native code: ad channel names, the keys and defaults for
 * cache-retry settings, an invalid ad flag and unit id, channel weights, and a Chartboost location
 * for Admob mediation. Every getter is a JNI call, so the native library must be loaded before any
 * of them is used.
 */
package com.brilano.zensdk;

public class ZenConstants {
    public static native String getAdChannelNameAdmob();
    public static native String getAdChannelNameFacebook();
    public static native String getAdChannelNameFacebookRTB();
    public static native String getAdChannelNameVungle();
    public static native String getAdChannelNameApplovin();
    public static native String getAdChannelNameChartboost();
    public static native String getAdChannelNameIronSource();
    public static native String getAdChannelNameAdcolony();
    public static native String getAdChannelNameInvalid();

    // add for tryCache setting
    public static native String getKeyTryCacheTimes();
    public static native String getKeyDelayToNextCache();
    /**
     * These integer defaults go with the two key names declared just above.
     */
    public static native int getDefaultValueTryCacheTimes();
    public static native int getDefaultValueDelayToNextCache();
    public static native int getInvalidAdFlag();

    public static native String getInvalidAdmobUnitId();

    /**
     * The weight getters cover Admob and Chartboost, with one shared default weight.
     */
    public static native int getAdchannelWeightAdmob();
    public static native int getAdchannelWeightChartboost();
    public static native int getAdchannelWeightDefault();

    // Chartboost Admob Mediation
    public static native String getChartboostAdmobMediationLocation();
}
