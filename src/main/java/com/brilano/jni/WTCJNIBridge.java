/*
 * Exposes static helpers that native game code calls through JNI to read device, app and network
 * details and to trigger platform actions such as rating, opening links and clipboard access.
 * Every method that uses a context reads the shared mContext, so initialize must run before them;
 * getDPI needs that context to be an Activity and the clipboard methods need a Cocos2dxActivity.
 * Methods that touch UI services post a Runnable to the UI thread and return at once, and the
 * clipboard ones report back through ZenSDKJNIBridge.nativeFunCallback with a JSON string.
 * Platform-specific answers are delegated to PlatformController.
 */
package com.brilano.jni;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brilano.doublexcasino.R;
import com.brilano.log.MyLog;
import com.brilano.platform.PlatformController;
import com.brilano.utils.Utils;
import com.brilano.worldtourcasino.BaseMain;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.codechimp.apprater.AppRater;
import org.json.JSONException;
import org.json.JSONObject;

public class WTCJNIBridge {
    private static String TAG = "SlotssagaBridge";

    /**
     * Shared by every context-using method and null until initialize is called; those methods
     * throw NullPointerException if called before it.
     */
    private static Context mContext = null;

    public static void initialize(Context context) {
        mContext = context;
    }

    public static String getUDID() {
        // Builds a new random UUID on each call and stores nothing, so each call gives a different
        // value.
        return java.util.UUID.randomUUID().toString();
    }

    static  long getCacheAvailableSize() {
        File dataPath = Environment.getDataDirectory();

        // Usable bytes on the partition that holds the data directory, as counted for this app.
        return dataPath.getUsableSpace();
    }

    /**
     * Returns 1 if the name opens as an asset, and 0 when opening throws IOException; the stream
     * is only probed and closed, its content is not read.
     */
    static int IsFileExist(String fileName) {
        boolean isExisted = false;
        try {
            InputStream ins = mContext.getAssets().open(fileName);
            ins.available();
            ins.close();
            isExisted = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExisted ? 1 : 0;
    }

    /**
     * Returns immediately; the rating dialog is shown later on BaseMain's UI thread, and any
     * exception raised there is only logged.
     */
    static void launchRate() {
        MyLog.v(TAG, "=====================Enter launchRate(), from JNI");
        BaseMain.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AppRater.showRateDialog(mContext);
                } catch (Exception e) {
                    MyLog.e("launchRate", e.toString());
                }
            }
        });
    }

    static void openAppLink() {
        PlatformController.openAppLink();
    }

    static void openURL(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static String getPlatformName(){
        return PlatformController.getCurrentPlatform();
    }

    static long getSysUpTime() {
        // Milliseconds since boot including deep sleep, so the value keeps rising even if the wall
        // clock is changed.
        return SystemClock.elapsedRealtime();
    }

    static String getAppHttplink() {
        return PlatformController.getAppHttplink();
    }

    static String getAppDisplayName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    static int getDPI() {
        // The cast requires the initialized context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity context = (Activity)mContext;

        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();

        // Width and height are only logged; the returned value comes from the display metrics
        // alone.
        MyLog.e(TAG + "  getDefaultDisplay", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Density in dots per inch, for example 480 on an xxhdpi screen.
        return dm.densityDpi;
    }

    static String getBuglyAppId() {
        return mContext.getString(R.string.bugly_id);
    }

    static String getPackageName() {
        return mContext.getPackageName();
    }

    static String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Returns the literal text "null", not a null reference, when the package lookup
            // fails.
            return "null";
        }
    }

    static int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // -1 marks a failed lookup, since real version codes are positive.
            return -1;
        }
    }

    static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns 1 when a package with the given id is installed and visible to this app and 0
     * otherwise; a missing package is also logged with its stack trace.
     */
    static int isAppInstalled(String appId){
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(appId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        MyLog.i(TAG, "appId = " + appId + "  " + ((packageInfo == null) ? 0 : 1));
        return (packageInfo == null) ? 0 : 1;
    }

    public static void refreshAdjustEventToken() {
        Map<String, String> eventTokens = Utils.getAdjustEventTokensFromServerConfig();
        // Only a non-empty map reaches ZenSDK, so a null or empty server config makes no ZenSDK
        // call at all.
        if (eventTokens != null && eventTokens.size() > 0){
            ZenSDK.setEventTokens(eventTokens);
        }
    }

    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "noconn";

        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        // No active network, or one that is not available, yields "noconn" before any per-type
        // check.
        if (activeNet == null || !activeNet.isAvailable())
            return "noconn";

        // Wi-Fi is tested before mobile, so when both are up the answer is "wifi"; CONNECTING
        // counts as up for both types.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            NetworkInfo.State state = wifi.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                    return "wifi";
            }
        }

        NetworkInfo cell = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (cell != null) {
            NetworkInfo.State state = cell.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                    return "cell";
            }
        }

        // Reached when a network is active but neither Wi-Fi nor mobile is connected or
        // connecting, for example an Ethernet-only connection.
        return "unknown";
    }

    /**
     * Returns "2g", "3g" or "4g" for the mobile link, and "unknown" when there is no available
     * active network, mobile is neither connected nor connecting, or the subtype is not
     * recognised.
     */
    public static String getCellType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "unknown";

        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        if (activeNet == null || !activeNet.isAvailable())
            return "unknown";

        NetworkInfo activeMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeMobile != null) {
            NetworkInfo.State state = activeMobile.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    // The switch reads the subtype of the active network, while the fallback name
                    // in the default branch comes from the mobile NetworkInfo.
                    switch (activeNet.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:           // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_CDMA:            // ~ 14-64 kbps
                        case TelephonyManager.NETWORK_TYPE_EDGE:            // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_GSM:
                        case TelephonyManager.NETWORK_TYPE_IDEN:            // ~ 25 kbps
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "2g";
                        case TelephonyManager.NETWORK_TYPE_UMTS:            // ~ 400-7000 kbps
                        case TelephonyManager.NETWORK_TYPE_EHRPD:           // ~ 1-2 Mbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:          // ~ 400-1000 kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:          // ~ 600-1400 kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:          // ~ 5 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSDPA:           // ~ 2-14 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPA:            // ~ 700-1700 kbps
                        case TelephonyManager.NETWORK_TYPE_HSUPA:           // ~ 1-23 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPAP:           // ~ 10-20 Mbps
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:        // ~ 2.8 Mbps
                            return "3g";
                        case TelephonyManager.NETWORK_TYPE_LTE:             // ~ 10+ Mbps
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                        case 19:                                            // LTE_CA, hidden in the SDK
                            return "4g";
                        default:
                            // Unlisted subtypes fall back to a case-insensitive name match; for
                            // example a subtype named "wcdma" returns "3g" and any other name
                            // returns "unknown".
                            String typeName = activeMobile.getSubtypeName();
                            if (typeName.equalsIgnoreCase("TD-SCDMA") ||
                                    typeName.equalsIgnoreCase("WCDMA") ||
                                    typeName.equalsIgnoreCase("CDMA2000")) {
                                return "3g";
                            }
                            return "unknown";
                    }
                }
            }
        }
        return "unknown";
    }

    /**
     * Looks only at the interface named wlan0 and returns "" when it is absent, has no hardware
     * address, or enumeration throws.
     */
    public static String getMacAddress() {
        String macSerial = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is masked to 0..255 and written in hex without zero padding, so
                    // bytes 0x0a and 0xff become "a:ff" once the trailing colon is removed.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    // Drops the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                macSerial = res1.toString();
                break;
            }
        } catch (Exception e) {
        }

        return macSerial;
    }

    static void setLockScreenEnabled(boolean enable) {
    }

    static int isLockScreenEnabled() {
        return 0;
    }

    /**
     * Returns before the copy happens; the outcome arrives later as an onSetClipBoard callback
     * carrying {"result":1} on success or {"result":0} when the clipboard service is unavailable.
     */
    public static void setClipBoard(final String text) {
        ((Cocos2dxActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                int result = 0;
                if (clipboard != null) {
                    // "Copied Text" is only the clip's label; the content placed on the clipboard
                    // is the given text.
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clip);
                    result = 1;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZenSDKJNIBridge.nativeFunCallback("onSetClipBoard", jsonObject.toString());
            }
        });
    }

    /**
     * Works asynchronously like setClipBoard: the text is delivered through an onGetClipBoard
     * callback, not as a return value.
     */
    public static void getClipBoard() {
        ((Cocos2dxActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                String clipboardText = "";
                if (clipboard != null) {
                    ClipData clip = clipboard.getPrimaryClip();
                    if (clip != null) {
                        // Only the first item of the clip is read.
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            CharSequence text = item.getText();
                            if (text != null) {
                                if (text.toString() != null) {
                                    // Surrounding whitespace is trimmed; a missing service, a
                                    // missing clip or an item with no text all leave the result as
                                    // "".
                                    clipboardText = text.toString().trim();
                                }
                            }
                        }
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    // For example a clipboard holding "  abc " produces {"result":"abc"}.
                    jsonObject.put("result", clipboardText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZenSDKJNIBridge.nativeFunCallback("onGetClipBoard", jsonObject.toString());
            }
        });
    }
    public static String getAccounts(){
        return "";
    }

    /**
     * Bodies live in native code, so calling either before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void openAppByRewardKey(String key);
    public static native void setUrlParameters(String params);
}
