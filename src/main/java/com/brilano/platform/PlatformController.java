/*
 * Keeps the activity and platform name given at start-up in static fields and builds store links
 * from them. The exact string "amazon" picks the Amazon URL generator, and any other value,
 * including the empty default, picks Google Play. initPlatformController must run before either
 * link method, because both read the package name from the stored activity, which starts out null.
 */
package com.brilano.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brilano.zensdk.ZenMarketUrl;

public class PlatformController {
    private static Activity mActivity = null;
    private static String mPlatform = "";

    public static void initPlatformController(Activity activity, String platform) {
        mActivity = activity;
        mPlatform = platform;
    }

    public static String getCurrentPlatform() {
        return mPlatform;
    }

    // Opens this app's page in the platform's store.
    public static void openAppLink() {
        ZenMarketUrl.MarketUrlGen marketUrlGen = "amazon".equals(mPlatform)
                ? new ZenMarketUrl.MarketUrlGenAmazon()
                : new ZenMarketUrl.MarketUrlGenGooglePlay();
        String url = ZenMarketUrl.CreateMarketUrl(marketUrlGen, mActivity.getPackageName());
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // The store's web link to this app.
    public static String getAppHttplink() {
        if ("amazon".equals(mPlatform)) {
            return ZenMarketUrl.CreateMarketUrl(new ZenMarketUrl.MarketUrlGenAmazon(), mActivity.getPackageName());
        }
        // The Google Play branch returns a fixed https web form here, while openAppLink builds its
        // URL through the ZenMarketUrl generator.
        return "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
    }
}
