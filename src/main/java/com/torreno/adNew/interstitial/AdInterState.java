/*
 * Lifecycle states of an interstitial item, with a helper that gives a state's constant name for
 * log lines.
 */
package com.torreno.adNew.interstitial;

public enum AdInterState {
    AD_INTER_STATE_INITIAL,
    AD_INTER_STATE_LOADING,
    AD_INTER_STATE_READY,
    AD_INTER_STATE_SHOWING;

    /**
     * Looks the name up by ordinal, so the array order must match the constants; a null state
     * throws NullPointerException.
     */
    public static String getStateDescription(AdInterState state) {
        String[] desc = new String[]{
                "AD_INTER_STATE_INITIAL",
                "AD_INTER_STATE_LOADING",
                "AD_INTER_STATE_READY",
                "AD_INTER_STATE_SHOWING"
        };
        return desc[state.ordinal()];
    }
}
