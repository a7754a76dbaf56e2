/*
 * Stand-in for the Adjust SDK, not the real SDK: the attribution of this install (the stand-in
 * only ever attributes an install as organic).
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
}
