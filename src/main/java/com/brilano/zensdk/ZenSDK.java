/*
 * Static facade that the game calls into. Initialize stores the context, activity and
 * ZenGameListener in static fields that many other methods read, decides sandbox mode from
 * manifest meta-data and initializes the ad manager. Lifecycle and result callbacks go to the
 * tracking, social, payment and ad singletons in a fixed order inside one try block, so an
 * exception from an earlier manager skips the later ones for that call. onStart also starts a
 * background advertising-ID lookup whose result getGaid returns later. The other methods are thin
 * wrappers for ads, Adjust attribution, sharing, connectivity and the clipboard.
 */
package com.brilano.zensdk;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.torreno.max.AdMaxManager;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSDK {
    private static final String TAG = "ZenSDK";
    /**
     * Set only by Initialize; until then, the methods that check it return an empty string or
     * null.
     */
    private static Context mContext = null;
    private static Activity mActivity = null;
    /**
     * True only when the manifest meta-data value GameEnvironment equals "sandbox".
     */
    private static boolean mIsInSandBoxMode = false;

    private static ZenGameListener mListener = null;

    /**
     * Written on the UI thread by tryGetAdvertisingIdInfo after a successful lookup. It is null
     * before the first onStart and stays null while lookups fail.
     */
    private static AdvertisingIdClient.Info mAdInfo;
    public static String getAndroidId() {
        if (mContext != null) {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return "";
        }
    }
    public static String getAppPackageName() {
        if (mContext != null) {
            return mContext.getPackageName();
        } else {
            return "";
        }
    }
    /**
     * Returns an empty string until the lookup started in onStart has completed.
     */
    public static String getGaid() {
        if (mAdInfo == null) {
            ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
            return "";
        }

        String gaid = mAdInfo.getId();
        ZenLog.print(TAG, "getGaid: " + gaid);
        return gaid;
    }
    public static String getAdjustId() {
        // A null from Adjust.getAdid is mapped to an empty string, so this method never returns
        // null.
        String adjustId = Adjust.getAdid();
        if (adjustId != null)
            return adjustId;
        else
            return "";
    }
    public static String getIp() {
        if (mContext == null) {
            return "";
        }
        return "";
    }

    private static boolean isInSandBoxMode() {
        // A missing key or unreadable meta-data yields null, and the equals check treats null as
        // not sandbox.
        String gameEnv = getManifestMetaDataString("GameEnvironment");
        ZenLog.print(TAG, "Game environment is: " + gameEnv);

        return "sandbox".equals(gameEnv);
    }

    /**
     * Reads application-level manifest meta-data through mActivity. With no meta-data the bundle
     * is null, and the resulting NullPointerException is caught and logged, so the method returns
     * null instead of throwing. A call made before mActivity is set ends in the same catch.
     */
    private static String getManifestMetaDataString(String key) {
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    /**
     * Must run before the methods that read mContext, mActivity or mListener. The static fields
     * are assigned first because isInSandBoxMode reads mActivity and AdMaxManager is initialized
     * with it. It always returns true.
     */
    public static boolean Initialize(Context context, Activity activity, ZenGameListener listener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
        mIsInSandBoxMode = isInSandBoxMode();

        AdMaxManager.getInstance().initialize(mActivity);
        return true;
    }

    public static ZenPackageInfo FetchPackageInfo() {
        if (mContext == null) {
            ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
            return null;
        }

        ZenPackageInfo zenPackageInfo = new ZenPackageInfo();
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // versionCode is an int, and concatenating an empty string turns 42 into "42".
            zenPackageInfo.VersionCode = pInfo.versionCode + "";
            zenPackageInfo.VersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return zenPackageInfo;
    }

    /**
     * Registers the providers with the shared ZenTrackingManager in list order. An empty list
     * registers nothing, and the result is always true.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> providers) {
        for (ITrackingProvider theProvider:providers) {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(theProvider);
        }
        return true;
    }

    public static void setEventTokens(Map<String, String> theEventTokens) {
        ZenLog.print(TAG, "updateTrackingEventTokens!!");
        ZenTrackingManager.getInstance().setEventTokens(theEventTokens);
    }

    /**
     * Same pattern as AddTrackingProviders, applied to the social manager singleton.
     */
    public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> socialMgrs) {
        for (ZenSocialSDKAdapter theMgr:socialMgrs) {
            ZenSocialManager.getInstance().RegisterSocialManager(theMgr);
        }
        return true;
    }

    // adds the payment channels configured by config into payment channel queue
    public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
        return true;
    }

    /**
     * Hands the Runnable to the listener's runOnJavaThread. Without Initialize it only logs, and
     * the Runnable never runs.
     */
    public static void AsyncRunOnUiThread(Runnable r) {
        if (mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnJavaThread(r);
    }

    public static void AsyncRunOnGLThread(Runnable r) {
        if (mListener == null) {
            ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
            return;
        }
        mListener.runOnGLThread(r);
    }

    /**
     * Does not need Initialize, because it posts straight to the main looper; the Runnable runs on
     * the main thread no earlier than delayMs milliseconds later.
     */
    public static void AsyncRunOnUiThreadDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /**
     * The saved-state bundle is passed through unchanged and may be null on a fresh launch.
     */
    public static void onCreate(Bundle savedInstanceState) {
        try {
            ZenTrackingManager.getInstance().onCreate(savedInstanceState);
            ZenSocialManager.getInstance().onCreate(savedInstanceState);
            ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
            AdMaxManager.getInstance().onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestory() {
        try {
            ZenTrackingManager.getInstance().onDestroy();
            ZenSocialManager.getInstance().onDestroy();
            ZenPaymentChannelManager.getInstance().onDestory();
            AdMaxManager.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        try {
            ZenTrackingManager.getInstance().onPause();
            ZenSocialManager.getInstance().onPause();
            ZenPaymentChannelManager.getInstance().onPause();
            AdMaxManager.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        try {
            ZenTrackingManager.getInstance().onResume();
            ZenSocialManager.getInstance().onResume();
            ZenPaymentChannelManager.getInstance().onResume();
            AdMaxManager.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart() {
        try {
            ZenTrackingManager.getInstance().onStart();
            ZenSocialManager.getInstance().onStart();
            ZenPaymentChannelManager.getInstance().onStart();

            // Returns at once because the lookup runs on its own thread, so it does not delay
            // AdMaxManager.onStart. Each onStart starts a new lookup and can refresh mAdInfo.
            tryGetAdvertisingIdInfo();

            AdMaxManager.getInstance().onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void onStop() {
        try {
            ZenTrackingManager.getInstance().onStop();
            ZenSocialManager.getInstance().onStop();
            ZenPaymentChannelManager.getInstance().onStop();
            AdMaxManager.getInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the payment and social managers receive activity results, with payment first.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onBackPressed() {
        // Unlike the other forwarding methods, this call is not wrapped in try, so an exception
        // from the ad manager reaches the caller.
        AdMaxManager.getInstance().onBackPressed();
    }

    public static void onOrientationChanged() {
        // TODO:: method not implemented yet
    }

    public static void onNewIntent(Intent data) {
        try {
            ZenSocialManager.getInstance().onNewIntent(data);
            ZenPaymentChannelManager.getInstance().onNewIntent(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAdvertisingIdInfo blocks and must not be called on the main thread, so it runs on a
     * worker thread. The result is published through runOnUiThread, which means mAdInfo is only
     * ever written on the UI thread. If mActivity is null, the info is null or the call throws,
     * mAdInfo keeps its previous value.
     */
    private static void tryGetAdvertisingIdInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdvertisingIdClient.Info theAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    if (mActivity != null && theAdInfo != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdInfo = theAdInfo;
                            }
                        });
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static boolean isAdReadyNew(int adId) {
        return AdMaxManager.getInstance().isInterAdReady(adId);
    }

    public static boolean isRvAdReady() {
        ZenLog.print(TAG, "isRvAdReady in JNI!");
        return AdMaxManager.getInstance().isRvAdReady();
    }

    public static void showAdNew(int adId) {
        AdMaxManager.getInstance().showInterstitial(adId);
    }

    public static void showRewardVideo() {
        AdMaxManager.getInstance().showRewardVideo();
    }

    public static void loadAdNew() {
        // Requests interstitial ads and then rewarded video ads in a single call.
        AdMaxManager.getInstance().loadInterAdInAllChannels();
        AdMaxManager.getInstance().loadRvAdInAllChannels();
    }

    /**
     * This method and the two below pass the raw JSON string to AdMaxManager without parsing or
     * checking it here.
     */
    public static void initNewAdConfigs(String jsonString) {
        AdMaxManager.getInstance().initAdConfigs(jsonString);
    }

    public static void initNewAdManager(String jsonString) {
        AdMaxManager.getInstance().initAdInterManager(jsonString);
    }

    public static void initNewRvAdManager(String jsonString) {
        AdMaxManager.getInstance().initAdRvManager(jsonString);
    }
    /*
    *   share to system selected dialog.
    */
    public static void share(String info) {
        // info must be a JSON object with the keys title, content, url and image. getString throws
        // on a missing key, so any absent key aborts the share and is only logged. An empty title
        // or image simply leaves out that extra.
        try {
            // share
            JSONObject jsonObj = new JSONObject(info);
            String title = jsonObj.getString("title");
            String content = jsonObj.getString("content");
            String url = jsonObj.getString("url");
            String imgPath = jsonObj.getString("image");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (!"".equals(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // url is always appended after a newline, so an empty url leaves a trailing newline
            // after content.
            intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
            if (!"".equals(imgPath)) {
                String packageName = mActivity.getApplicationContext().getPackageName();
                // The image is addressed by a content URI whose authority is the app's package
                // name and whose path is imgPath as given. The read-permission flag lets the app
                // chosen in the chooser open it.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + packageName + "/" + imgPath));

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The MIME type stays text/plain even when an image stream is attached.
            intent.setType("text/plain");
            mActivity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (JSONException e) {
            ZenLog.print(TAG, "incorrect share info: " + info);
        }
    }

    public static boolean isNetworkConnected() {
        // Uses mActivity without a null check, so Initialize must have run first. A network that
        // is still connecting already counts as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Fills values[i] from the int field named key in the i-th object of a JSON array. The array
     * length must equal values.length; for example, an int[3] needs exactly three objects. An
     * object that lacks key leaves its slot unchanged and the method still returns true. Malformed
     * JSON or a non-object element returns false, possibly after earlier slots were filled.
     */
    private static boolean parseIntAdmobInterstitialUnitsConfigs(String propertyString, String key, int[] values) {
        try {
            JSONArray array = new JSONArray(propertyString);
            if (array.length() != values.length) {
                ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
                return false;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                try {
                    values[i] = jsonObject.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single-value form: values must have length 1 and propertyString must be a JSON object. A
     * missing or non-int key leaves values[0] unchanged and the method still returns true.
     */
    private static boolean parseIntAdmobInterstitialUnitConfig(String propertyString, String key, int[] values) {
        if (values.length != 1) {
            ZenLog.print(TAG, "we just need one value for the default admob interstitial unit.");
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(propertyString);

            try {
                values[0] = jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAdjustTrackInfo() {

        try {
            // Any failure, including a null attribution, yields "{}". JSONObject.put with a null
            // value removes the key, so null attribution fields are left out of the output rather
            // than written as JSON null.
            AdjustAttribution adjustAttribution = Adjust.getAttribution();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trackerToken", adjustAttribution.trackerToken);
            jsonObject.put("trackerName", adjustAttribution.trackerName);
            jsonObject.put("network", adjustAttribution.network);
            jsonObject.put("creative", adjustAttribution.creative);
            jsonObject.put("clickLabel", adjustAttribution.clickLabel);
            jsonObject.put("campaign", adjustAttribution.campaign);
            jsonObject.put("adid", adjustAttribution.adid);
            jsonObject.put("adgroup", adjustAttribution.adgroup);
            return jsonObject.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static void setPasteboard(String content) {
        try {
            // Skipped below API 11 (HONEYCOMB), where android.content.ClipboardManager is
            // unavailable. All failures are swallowed, so the caller gets no feedback.
            if (mContext == null || content == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            // "Label" becomes the clip's description, not part of the copied text.
            ClipData clip = ClipData.newPlainText("Label", content);
            if (clip == null) {
                return;
            }
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static String getPasteboard() {
        try {
            if (mContext == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return null;
                }
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null) {
                    return null;
                }
                // Only the first item is read. If that item has no text, getText returns null, the
                // resulting exception is swallowed and the method returns null.
                return clip.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }
}
