/*
 * Stand-in for Google Play services, not the real SDK: the checked exception for Play services
 * that need an update (the stand-in never throws it).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
