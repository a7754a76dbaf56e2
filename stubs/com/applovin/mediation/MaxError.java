// Stand-in for AppLovin MAX SDK, not the real SDK: why a load or a display failed (code and message).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
