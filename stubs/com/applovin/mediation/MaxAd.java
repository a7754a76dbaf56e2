// Stand-in for AppLovin MAX SDK, not the real SDK: an ad handed to the listeners (its unit id and format).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();
}
