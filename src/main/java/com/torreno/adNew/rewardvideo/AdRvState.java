/*
 * Lifecycle states of a reward-video item, plus names for logging.
 */
package com.torreno.adNew.rewardvideo;

public enum AdRvState {
	AD_RV_STATE_INITIAL,
	AD_RV_STATE_LOADING,
	AD_RV_STATE_READY,
	AD_RV_STATE_SHOWING;
	
	public static String getStateDescription(AdRvState adState) {
		String arrState[] = {
				"AD_RV_STATE_INITIAL",
				"AD_RV_STATE_LOADING",
				"AD_RV_STATE_READY",
				"AD_RV_STATE_SHOWING"
		};
		// Indexed by ordinal, so the array must follow declaration order.
		return arrState[adState.ordinal()];
	}
}
