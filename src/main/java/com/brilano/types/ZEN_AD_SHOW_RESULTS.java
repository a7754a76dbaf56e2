/*
 * Ad show outcome codes carried as ints; its single value, success, is 0.
 */
package com.brilano.types;

public enum ZEN_AD_SHOW_RESULTS {
    ZEN_AD_SHOW_SUCCEED(0);

    private final int mValue;

    ZEN_AD_SHOW_RESULTS(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
