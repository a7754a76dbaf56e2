/*
 * Builds a store link for an application ID through a small strategy interface. CreateMarketUrl
 * delegates to whichever MarketUrlGen it is given. Each nested implementation prepends its own
 * fixed prefix to the ID and does no encoding.
 */
package com.brilano.zensdk;

public class ZenMarketUrl {
    public interface MarketUrlGen {
        String getUrl(String appID);
    }
    public static String CreateMarketUrl(MarketUrlGen marketUrlGen, String appID) {
        // A null generator throws NullPointerException here, because nothing checks for it.
        return marketUrlGen.getUrl(appID);
    }

    public static class MarketUrlGenGooglePlay
            implements MarketUrlGen {

        @Override
        public String getUrl(String appID) {
            return "market://details?id=" + appID;
        }
    }

    public static class MarketUrlGenAmazon
            implements MarketUrlGen {

        @Override
        public String getUrl(String appID) {
            return "http://www.amazon.com/gp/mas/dl/android?p=" + appID;
        }
    }
}
