/*
 * Stand-in for Google Play services, not the real SDK: the checked exception for a device
 * without Play services (the stand-in never throws it).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
