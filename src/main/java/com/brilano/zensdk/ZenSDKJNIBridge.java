/*
 * Gives native code static entry points into the Java side of the SDK and a way to call back into
 * native code. Device and app queries, along with the readiness checks, run on the caller's thread
 * and return their values directly. Payment, ad, share and HelpShiftManager calls are wrapped in
 * Runnables and posted with ZenSDK.AsyncRunOnUiThread, so they return before any work is done.
 * Tracking calls go straight to ZenTrackingManager on the caller's thread. Going the other way,
 * nativeFunCallback posts a function name and JSON string through ZenSDK.AsyncRunOnGLThread to the
 * native onNativeFunCallback.
 */
package com.brilano.zensdk;

import android.os.Build;

import com.torreno.helpshift.HelpShiftManager;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.tracking.ZenTrackingManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ZenSDKJNIBridge {

    /**
     * Log tag passed to every ZenLog.print call in this class, in the ad methods and in
     * nativeFunCallback.
     */
    private static String TAG = "ZenSDK";
    private static String GetPnUserId(String id) {
        return "";
    }
    /**
     * Has no Java body and is bound to native code at run time; in this class it is only called
     * from inside the Runnable that nativeFunCallback posts to the GL thread.
     */
    public native static void onNativeFunCallback(String funName, String paramJson);
    private static void initAdmob(String[] adUnitId, int adFlag, String adAppId, String adType, final String orientation,
                                  final String[] testDevices, final String locId) {}
    public static int[] queryBannerAdStateByChannel(String channelName){
        return new int[1];
    }
    private static void initAppLovin(){}
    private static void initChartboost(String appId, String appSign, int bConversion){}
    private static void ShowFyberRewardedVideo() {}
    private static void RequestFyberRewardedVideo() {}
    private static boolean IsFyberRewardedVideoReady() {
        return false;
    }
    private static void ShowApplovinRewardedVideo(){

    }
    private static boolean IsApplovinRewardedVideoReady() {
    return false;
}

    /**
     * Device getters like this one run on the calling thread, with no posting, so native code gets
     * the value right away.
     */
    public static String getAndroidId() {
        return ZenSDK.getAndroidId();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsType() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Takes the language code from the default Locale, for example "en" for an en_US locale;
     * getRegion takes the country part of the same locale, "US".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Each call returns a fresh random UUID in the standard 36-character hyphenated text form, so
     * two calls never share a value by design.
     */
    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getPackageName() {
        return ZenSDK.getAppPackageName();
    }

    public static String getIp() {
        return ZenSDK.getIp();
    }

    public static String getGaid() {
        return ZenSDK.getGaid();
    }

    public static String getAdjustId() {
        return ZenSDK.getAdjustId();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns the same Build.MODEL value as getDeviceModel.
     */
    public static String getDeviceCode() {
        return Build.MODEL;
    }

    public static ZenPackageInfo FetchPackageInfo() {
        return ZenSDK.FetchPackageInfo();
    }
    public static void LoadAD() {}

    public static boolean isNetworkConnected() {
        return ZenSDK.isNetworkConnected();
    }
    // START Payment
    public static void PurchaseV1(final String productId) {}
    /**
     * The purchase request is posted to the UI thread and this method returns before the payment
     * manager sees it, so nothing about the outcome comes back from here.
     */
    public static void Purchase(final String productId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenPaymentChannelManager.getInstance().purchase(productId);
            }
        });
    }
    public static void GetProductsInfoV1(String[] products) {

    }

    /**
     * products is a JSON array string of product ids; for example "[\"a\",\"b\"]" becomes the
     * array {"a","b"}, which is passed to requestProducts together with requestId.
     */
    public static void GetProductsInfo(String products, final String requestId){
        try {
            // Parsing happens on the calling thread before anything is posted; if the string is
            // not a valid JSON array, the JSONException is caught, its stack trace is printed and
            // no request is posted.
            JSONArray array = new JSONArray(products);
            // The array is sized from the JSON length, so "[]" still posts a request with a
            // zero-length array.
            final String[] skusArr = new String[array.length()];
            for(int i = 0; i < array.length(); ++i) {
                skusArr[i] = array.getString(i);
            }
            // skusArr is final and fully filled before the Runnable captures it, so the UI-thread
            // call always sees the finished array.
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                public void run() {
                    ZenPaymentChannelManager.getInstance().requestProducts(skusArr, requestId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other payment calls, this check runs synchronously so native code gets a boolean
     * back.
     */
    public static boolean isPurchaseServiceValid() {
        return ZenPaymentChannelManager.getInstance().isPurchaseServiceValid();
    }

    public static void reconnectService() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenPaymentChannelManager.getInstance().reconnectService();
            }
        });
    }

    public static void Consume(final String productId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenPaymentChannelManager.getInstance().consume(productId);
            }
        });
    }

    public static void GetRecentHistoryReceiptList() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenPaymentChannelManager.getInstance().getRecentHistoryReceiptList();
            }
        });
    }

    public static void GetUnverifiedReceiptList() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenPaymentChannelManager.getInstance().getUnverifiedReceiptList();
            }
        });
    }
    //END Payment

    //START PN
    public static void SendPnToUser(String userPnToken, String alert, String title, String url) {

    }

    /**
     * Used in this class only as the parameter type of SetPnUserValue.
     */
    enum PN_USER_FIELD {
        PN_USER_FIELD_IS_PAID,
        PN_USER_FIELD_CURRENT_LEVEL,
    }

    private static void SetPnUserValue(String field, PN_USER_FIELD userField, Object obj, boolean bIncrease) {
    }

    public static void SetPnUserValueIsPaid(String userId, boolean isPaid, boolean bIncrease) {
    }

    public static void SetPnUserValueCurrentLevel(String userId, int currentLevel, boolean bIncrease) {
    }

    public static void SetPnValue(String field, Object obj, boolean bIncrease) {

    }
    //END PN

    //START Track
    public static void TrackEventLogin(String type) {
        // Every login event carries the device's Android id from getAndroidId as the user
        // identifier.
        ZenTrackingManager.getInstance().onEventSocialLogin(type, getAndroidId());
    }

    public static void TrackEventPurchase(String strProductId, String type, String currencyCode, float price, String host) {
        // The manager takes its arguments in a different order from this method: type comes first
        // and the product id comes fifth, with the Android id added last.
        ZenTrackingManager.getInstance().onEventPurchase(type, currencyCode, price, host, strProductId, getAndroidId());
    }

    public static void TrackEventLevel(String type, String jsonParams) {
        // jsonParams is passed ahead of type, the reverse of this method's parameter order.
        ZenTrackingManager.getInstance().onEventLevelRecord(jsonParams, type, getAndroidId());
    }

    /**
     * Runs on the caller's thread; the map reference is handed to the tracking manager as is.
     */
    public static void TrackEvent(String eventName, HashMap<String, String> params) {
        ZenTrackingManager.getInstance().onEventCommon(eventName, params);
    }

    public static void TrackEventNew(String providerName, String eventName, String parameterJson) {
        ZenTrackingManager.getInstance().onEventCommonNew(providerName, eventName, parameterJson);
    }
    //END Track

    //START Ad
    private static void initNewAdConfigs(final String adConfigs) {
        // The log line is written on the calling thread, before the init work is posted to the UI
        // thread.
        ZenLog.print(TAG, "Init new ad configs in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.initNewAdConfigs(adConfigs);
            }
        });
    }

    //插屏&OpenAd
    private static void initNewAdManager(final String interstitialConfigs) {
        // The interstitial config string is forwarded unparsed; ZenSDK.initNewAdManager interprets
        // it.
        ZenLog.print(TAG, "Init new ad manager in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.initNewAdManager(interstitialConfigs);
            }
        });
    }

    private static void initNewRvAdManager(final String rvConfigs) {
        ZenLog.print(TAG, "Init new rv ad manager in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.initNewRvAdManager(rvConfigs);
            }
        });
    }

    public static void loadAdNew() {
        ZenLog.print(TAG, "load Ad New in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.loadAdNew();
            }
        });
    }

    /**
     * The readiness query is answered synchronously; iFlag is forwarded unchanged and is the same
     * kind of flag that showAdNew takes.
     */
    public static boolean isAdReadyNew(int iFlag) {
        return ZenSDK.isAdReadyNew(iFlag);
    }

    /**
     * Rewarded video readiness is returned directly, while showRewardVideo is posted to the UI
     * thread.
     */
    public static boolean isRvAdReady() {
        ZenLog.print(TAG, "isRvAdReady in JNI!");
        return ZenSDK.isRvAdReady();
    }

    /**
     * Only the posted call shows the ad, so a readiness check made just before it can be out of
     * date by the time the Runnable runs.
     */
    public static void showAdNew(final int iFlag) {
        ZenLog.print(TAG, "Show ad new in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.showAdNew(iFlag);
            }
        });
    }

    public static void showRewardVideo() {
        ZenLog.print(TAG, "Show rv ad in JNI!");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.showRewardVideo();
            }
        });
    }

    public static void ShowAdByChannel(String inStrAdType, int interfaceType) {}
    public static void ShowBannerAdByChannel(String inStrAdType, boolean inIsShow, boolean inIsRefresh) {}
    public static void ShowCrossPromoteADByChannel(String inStrAdType, int interfaceType, int isLandscape) {}
    public static void HideBannerAdByChannel(String inStrAdType) {}
    public static void ShowAdWhenReady(String inStrAdType, int interfaceType) {}

    /**
     * The share info string is forwarded unparsed to ZenSDK.share on the UI thread.
     */
    private static void share(final String shareInfo) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                ZenSDK.share(shareInfo);
            }
        });
    }
    //END Ad

    //START helpshift
    public static void showHelpShiftFAQs(final HashMap<String, String> config) {
        // The Runnable captures the map reference, not a copy, so changes the caller makes to
        // config before the UI thread runs are seen by showFAQs.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().showFAQs(config);
            }
        });
    }

    public static void showConversation(final HashMap<String, String> config) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().showConversation(config);
            }
        });
    }

    public static void addHelpShiftPropertyString(final String key, final String value) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().addPropertyString(key, value);
            }
        });
    }

    public static void addHelpShiftPropertyInteger(final String key, final int value) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().addPropertyInteger(key, value);
            }
        });
    }

    /**
     * timestamp is in seconds since the epoch; multiplying by 1000L does the math in long, so
     * 2,000,000,000 seconds becomes 2,000,000,000,000 ms without int overflow.
     */
    public static void addHelpShiftPropertyDate(final String key, final int timestamp) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                Timestamp tsTemp = new Timestamp(timestamp*1000L);
                // The Date is built from the Timestamp's millisecond value, so it marks the same
                // instant; negative seconds give a date before the epoch.
                Date date = new Date(tsTemp.getTime());

                HelpShiftManager.getInstance().addPropertyDate(key, date);
            }
        });
    }

    public static void showHelpShiftMessage(final String messageId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().showMessage(messageId);
            }
        });
    }

    public static void showHelpShiftInbox() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().showInbox();
            }
        });
    }

    /**
     * userId, name and email are forwarded in the same order to HelpShiftManager.login on the UI
     * thread.
     */
    public static void loginHelpShift(final String userId, final String name, final String email) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().login(userId, name, email);
            }
        });
    }

    public static void logoutHelpShift() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            public void run() {
                HelpShiftManager.getInstance().logout();
            }
        });
    }
    //END helpshift

    public static void nativeFunCallback(final String funName, final String paramJson) {
        // Any Java thread may call this method; posting to the GL thread means
        // onNativeFunCallback, and the log line before it, always run on that thread rather than
        // the caller's.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                ZenLog.print(TAG, "nativeFunCallback in JNI!");
                onNativeFunCallback(funName, paramJson);
            }
        });
    }
}
