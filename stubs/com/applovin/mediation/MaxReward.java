// Stand-in for AppLovin MAX SDK, not the real SDK: the reward granted for a fully watched rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
