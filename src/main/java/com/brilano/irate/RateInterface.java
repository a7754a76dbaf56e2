/*
 * Declares a single native hook, getRateGift, implemented in native code.
 */
package com.brilano.irate;

public class RateInterface {

    public static native void getRateGift();

}
