/*
 * Serves as the abstract base for the game's Cocos2d-x activity. On create it sets up ZenSDK with
 * tracking providers (Adjust when event tokens are found, plus Firebase), the subclass's payment
 * config and a Facebook social adapter, then starts the JNI bridge. Each lifecycle callback is
 * passed to ZenSDK after the superclass call. Incoming URLs, Adjust deferred deep links, Facebook
 * deferred app links and push bundles are each turned into a JSON object of parameters and, with
 * any "rk" value, handed to the native side on the GL thread. Subclasses supply the payment config
 * and say whether the build is for Amazon.
 */
package com.brilano.worldtourcasino;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.torreno.helpshift.HelpShiftManager;
import com.brilano.doublexcasino.R;
import com.brilano.jni.WTCJNIBridge;
import com.brilano.localnotification.LocalNotification;
import com.brilano.log.MyLog;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.premission.PermissionsUtils;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;
import com.brilano.social.facebook.ZenFacebookWorker;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FirebaseTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMain extends Cocos2dxActivity implements ZenGameListener{

    private static String TAG = "WorldTourCasino";
    /**
     * Bound to the looper of the thread that first initializes this class; it is shared by the
     * delayed notification registration and runOnJavaThread.
     */
    static Handler mHandler = new Handler();
    /**
     * Set in initApplication and never cleared here, so getInstance returns null before the first
     * onCreate and the most recently created activity after it.
     */
    private static Cocos2dxActivity mActivity = null;

    public static Cocos2dxActivity getInstance(){ return mActivity; }


    /**
     * Order matters: mActivity must be set before the ZenSDK setup, because the Adjust code reads
     * resources through it. The tracking, payment and social managers are all added before
     * ZenSDK.onCreate receives the saved state.
     */
    private void initApplication(Bundle savedInstanceState) {

        mActivity = this;

        // Debug logging follows the manifest's debuggable flag, so it is off in non-debuggable
        // builds.
        MyLog.setDebuggable((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // keep screen on
        setKeepScreenOn(true);
        // Set landscape as the default orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Read once from the GameEnvironment meta-data and used both for the Adjust setup and for
        // the toast below.
        boolean is_adjust_in_sandbox = isInSandBoxMode();

        ZenSDK.Initialize(this, this, this);
        // Building the providers also calls Adjust.onCreate whenever an Adjust provider is
        // created, so Adjust is configured during this step.
        ZenSDK.AddTrackingProviders(this.CreateTrackingProviders(is_adjust_in_sandbox));
        ZenSDK.AddPaymentChannelsFromConfig(this.CreateZenPaymentChannelManagerConfig());
        ZenSDK.AddSocialManagers(this.CreateSocialManagers());
        ZenSDK.onCreate(savedInstanceState);

        WTCJNIBridge.initialize(this);

		// Runs on the shared handler two seconds later, after onCreate has already returned.
		mHandler.postDelayed(new Runnable() {
            public void run() {
                LocalNotification.registerNotificationInMain();
            }
        }, 2000);    // register local notifications after a delay

        if (is_adjust_in_sandbox)       // if in sandbox mode, give a toast remind
        {
            Toast.makeText(this, "Adjust is in SandBox", Toast.LENGTH_LONG).show();
        }

        Log.d(TAG, "onCreate");

        HelpShiftManager.getInstance().setActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i(TAG, "=====onCreate()");
        initApplication(savedInstanceState);
        // Treats the launch intent like a new one, so a cold-start URL or push payload goes
        // through the same handling as later intents.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so that getIntent below returns this intent rather than
        // the launch intent.
        setIntent(intent);
        Uri targetUrl = intent.getData();
        // Returns false and forwards nothing when the intent has no data or the URL has no query
        // part.
        handleAdjustDeeplinkUrlParameters(targetUrl);

        Adjust.appWillOpenUrl(targetUrl, mActivity.getApplicationContext());

        // Every new intent starts another deferred app-link fetch. The callback hands the link to
        // handleOpenURLUri, which ignores a null link.
        ZenFacebookWorker.fetchDeferredAppLinkData(this, new ZenFacebookWorker.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(Uri appLinkData) {
                handleOpenURLUri(appLinkData);
            }
        });

        // handle push notification payload
        Intent startIntent = getIntent();
        // Push payloads arrive as a nested bundle under the key "push"; intents without it skip
        // push handling.
        Bundle extras = startIntent.getBundleExtra("push");
        if (extras != null) {

            ZenFacebookWorker.logPushNotificationOpen(this, extras, startIntent.getAction());

            handleOpenPush(extras);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ZenSDK.onStart();

        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        ZenSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZenSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZenSDK.onStop();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ZenSDK.onDestory();
        // After the SDK shutdown the whole process is ended, so nothing held in static fields here
        // outlives the activity.
        Cocos2dxHelper.terminateProcess();

    }

    @Override
    public void onBackPressed() {
        // Back presses go only to ZenSDK and super is not called, so what a back press does is
        // left entirely to ZenSDK.
        ZenSDK.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for every request code go to ZenSDK only.
        ZenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the Adjust configuration and starts Adjust with it, using the "sandbox" or
     * "production" environment. The secret is optional: a comma-separated list whose first five
     * fields must parse as longs, e.g. five numbers become setAppSecret(id, info1, info2, info3,
     * info4). Fewer than five fields, or any non-number, leaves the config without a secret, but
     * Adjust still starts.
     */
    private void createAdjustConfig(String adjustKey, boolean is_adjust_in_sandbox, String adjustSecret) {
        String adjustEnv = "production";
        if (is_adjust_in_sandbox) {
            adjustEnv = "sandbox";
        }
        AdjustConfig adConfig = new AdjustConfig(this, adjustKey, adjustEnv);

        // Deferred deep links from Adjust get the same query parsing as direct ones. Returning
        // true lets Adjust go on to launch the link.
        adConfig.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deepLink) {

                Log.d(TAG, "run adjust deferred deeplink");

                handleAdjustDeeplinkUrlParameters(deepLink);
                return true;
            }
        });

        adConfig.setLogLevel(LogLevel.INFO); // enable more Logcat logging

        // Logs only whether a secret is present, never its value.
        Log.d(TAG, "AdjustSecret is set: " + (adjustSecret != null && !adjustSecret.isEmpty()));

        if (adjustSecret != null && !adjustSecret.isEmpty()) {
            String[] secretIds = adjustSecret.split(",");
            if (secretIds.length >= 5) {
                try {
                    long secretId = Long.parseLong(secretIds[0]);
                    long info1 = Long.parseLong(secretIds[1]);
                    long info2 = Long.parseLong(secretIds[2]);
                    long info3 = Long.parseLong(secretIds[3]);
                    long info4 = Long.parseLong(secretIds[4]);
                    adConfig.setAppSecret(secretId, info1, info2, info3, info4);
                    Log.d(TAG, "initAdjust, token is" + adjustKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Adjust.onCreate(adConfig);
    }

    /**
     * Returns null when no Adjust provider is built, and CreateTrackingProviders then skips
     * Adjust. Amazon builds use the "amazon" token section and an empty secret. Other builds use
     * the "google" section and take the secret from resources, replaced by a fixed value for two
     * resource folders. Any exception is printed and yields null.
     */
    private ITrackingProvider TryCreateAdjustTrackingProvider(boolean is_adjust_in_sandbox) {
        ITrackingProvider adjustTracking = null;
        try {
            if (this.isAmazon()) {
                String adjust_key = this.getManifestMetaDataString("AdjustAppToken");
                Map<String, String> eventTokenMap = getAdjustEventTokens("amazon");
                // Because getAdjustEventTokens adds a filler pair when parsing succeeds with no
                // events, the map is empty only when an exception stopped it before any entry was
                // added.
                if (!eventTokenMap.isEmpty()) {
                    String adjustSecret = "";
                    createAdjustConfig(adjust_key, is_adjust_in_sandbox, adjustSecret);
                    adjustTracking = new AdjustTrackingProvider(this, adjust_key, eventTokenMap, is_adjust_in_sandbox);
                }
            } else {
                String adjust_key = this.getManifestMetaDataString("AdjustAppToken");
                String adjustSecret = mActivity.getString(R.string.adjustSecret_android);
                String res_folder_name = mActivity.getString(R.string.res_folder_name);
                // The resource folder name is compared ignoring case.
                if (res_folder_name.equalsIgnoreCase("res_oldvegas")) {
                    adjustSecret = "YOUR_ADJUST_APP_SECRET_OLDVEGAS";
                } else if (res_folder_name.equalsIgnoreCase("res_doublehit")) {
                    adjustSecret = "YOUR_ADJUST_APP_SECRET_DOUBLEHIT";
                }
                MyLog.d(TAG, "adjust appSecret loaded");
                Map<String, String> eventTokenMap = getAdjustEventTokens("google");
                if (!eventTokenMap.isEmpty()) {
                    createAdjustConfig(adjust_key, is_adjust_in_sandbox, adjustSecret);
                    adjustTracking = new AdjustTrackingProvider(this, adjust_key, eventTokenMap, is_adjust_in_sandbox);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adjustTracking;
    }

    /**
     * Collects Adjust event-name-to-token pairs. A saved "adconfig" string whose top-level
     * "adjustEvent" object has names is read directly. Otherwise the bundled defaultConfig_v2.json
     * under the resource folder is read and the "adjustEvent" inside the full_channel section is
     * used. For example, a saved {"adjustEvent":{}} has no names, so the asset file's "google"
     * section is used instead.
     */
    private Map<String, String> getAdjustEventTokens(String full_channel) {
        String allConfigContent = Cocos2dxHelper.getStringForKey("adconfig", "");
        Map<String, String> eventTokenMap = new HashMap<>();

        MyLog.d(TAG, "Save in adconfig: " + allConfigContent);
        boolean only_cover = false;
        try {
            // Saved content of two characters or fewer, such as "{}", is not parsed and falls
            // through to the asset file.
            if (allConfigContent.length() > 2) {
                JSONObject curChannelConfig = new JSONObject(allConfigContent);
                JSONObject adjEvent = curChannelConfig
                        .getJSONObject("adjustEvent");
                JSONArray adjKeyArray = adjEvent.names();
                if (adjKeyArray != null && adjKeyArray.length() > 0) {
                    only_cover = true;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if(allConfigContent == null || allConfigContent.isEmpty() || only_cover == false) {
                String res_name = mActivity.getString(R.string.res_folder_name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open( res_name + "/config/defaultConfig_v2.json")));
                allConfigContent = "";
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which the JSON parser tolerates.
                    allConfigContent += line;
                }
                reader.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        MyLog.d(TAG, "The whole json res: " + allConfigContent);

        try {
            JSONObject cfg = new JSONObject(allConfigContent);
            // only_cover means the saved config holds the events at its top level, whereas the
            // asset file nests them under each channel name.
            JSONObject adjEvent = only_cover?cfg.getJSONObject("adjustEvent"):cfg.getJSONObject(full_channel).getJSONObject("adjustEvent");
            JSONArray adjKeyArray = adjEvent.names();
            int i = 0;
            while (adjKeyArray != null && i < adjKeyArray.length()) {
                String adj_key = adjKeyArray.getString(i);
                String adj_token = adjEvent.getString(adj_key);
                MyLog.d(TAG, "Adjust Event include: " + adj_key + " - " + adj_token);
                eventTokenMap.put(adj_key, adj_token);
                i++;
            }
            // A filler pair is added when no events are found, so the caller's isEmpty check still
            // passes and Adjust is still set up.
            if (eventTokenMap.size() <= 0) {
                eventTokenMap.put("adjust_event_token_useless_name", "adjust_event_token_useless_value");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventTokenMap;
    }

    /**
     * Adjust comes first when present; Firebase is always added, with an empty second argument.
     */
    private List<ITrackingProvider> CreateTrackingProviders(boolean is_adjust_in_sandbox) {
        List<ITrackingProvider> tracking_providers = new ArrayList<ITrackingProvider>();

        ITrackingProvider adjustTrackingProvider = this.TryCreateAdjustTrackingProvider(is_adjust_in_sandbox);
        if (adjustTrackingProvider != null) {
            tracking_providers.add(adjustTrackingProvider);
        }

        tracking_providers.add(new FirebaseTrackingProvider(this, ""));

        return tracking_providers;
    }

    /**
     * Called during initApplication before ZenSDK.onCreate; the returned config's channels are
     * added to ZenSDK.
     */
    abstract protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig();

    /**
     * Describes the Facebook config as JSON and builds it by reflection, with the device ID copied
     * into its public device_id field. Any failure returns null.
     */
    protected ZenSocialSDKAdapterConfig createFacebookConfig() {
        try {
            JSONObject desc = new JSONObject();
            desc.put("class", "com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook");
            desc.put("device_id", androidId());
            return (ZenSocialSDKAdapterConfig) this.createObjectFromJson(desc);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * A null config, or an adapter class that cannot be loaded or created, is caught and printed.
     * The list then stays empty and ZenSDK gets no social manager.
     */
    protected List<ZenSocialSDKAdapter> CreateSocialManagers() {
        List<ZenSocialSDKAdapter> ret = new ArrayList<ZenSocialSDKAdapter>();
        try {
            ZenSocialSDKAdapterConfig config = this.createFacebookConfig();
            ZenSocialSDKAdapter adapter = (ZenSocialSDKAdapter) Class.forName(config.adapter_class_name).newInstance();
            adapter.init(config, this);
            ret.add(adapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Selects between the "amazon" and "google" Adjust setups.
     */
    public abstract boolean isAmazon();
    /**
     * True only when the GameEnvironment meta-data is exactly "sandbox"; any other value means
     * production.
     */
    private boolean isInSandBoxMode()
    {
        String game_env = this.getManifestMetaDataString("GameEnvironment");
        MyLog.d(TAG, "Game environment is: " + game_env);
        return game_env.equals("sandbox");
    }
    /**
     * Returns null when the package cannot be found or the app has no meta-data bundle, since a
     * null metaData makes getString throw a NullPointerException, which is caught here.
     */
    private String getManifestMetaDataString(String metaName){
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.d(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            MyLog.d(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    // Instantiates the class named by "class" and sets its public fields from the other keys
    protected Object createObjectFromJson(JSONObject json_obj) {
        // Needs a public no-argument constructor and one public field for each extra key, of a
        // type that accepts the JSON value as given. For example, {"class": X, "device_id": "abc"}
        // sets X.device_id to "abc". Any failure prints the trace and returns null, even if some
        // fields were already set.
        try {
            String class_name = (String) json_obj.get("class");
            final Object config = Class.forName(class_name).newInstance();
            Class<?> objClass = config.getClass();

            Iterator<String> keys = json_obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("class")) {
                    continue;
                }
                Object value = json_obj.get(key);
                Field field = objClass.getField(key);
                field.set(config, value);
            }

            return config;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads ANDROID_ID through the Cocos2d-x static context, so it needs that context to exist
     * already.
     */
    public static String androidId() {
        return Settings.Secure.getString(
                getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public void runOnJavaThread(Runnable r){
        // Work is queued on the shared static handler rather than run inline.
        mHandler.post(r);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every permission result to PermissionsUtils after the superclass has seen it.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }



    /**
     * Copies every push extra into a JSON object, then on the GL thread opens a reward by "rk" if
     * present and passes the JSON string to native. Always returns false.
     */
    private boolean handleOpenPush(final Bundle bundle) {
        Log.d(TAG, "bundle==" + bundle.toString());

        final JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                // Extras that are not strings read as null, and a put with a null value leaves the
                // key out.
                jsonObject.put(key, bundle.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String valueRK =bundle.getString("rk");
                if (valueRK != null && valueRK.length() > 0) {
                    WTCJNIBridge.openAppByRewardKey(valueRK);
                }

                // An empty bundle still sends "{}", since an empty object serializes to two
                // characters.
                if (jsonObject.toString().length() > 0) {
                    Log.d(TAG,"handleOpenPush==jsonObject=" + jsonObject.toString());
                    WTCJNIBridge.setUrlParameters(jsonObject.toString());
                }
            }
        });

        return false;
    }

    /**
     * Uses Uri parsing, so parameter values arrive decoded. Returns false for a null link and true
     * otherwise, before the GL-thread work has run.
     */
    private boolean handleOpenURLUri(Uri appLinkData) {
        if (appLinkData != null) {

            Set<String> params = appLinkData.getQueryParameterNames();
            final JSONObject jsonObject = new JSONObject();

            for (String p : params) {
                try {
                    // For a parameter name that repeats, only its first value is stored.
                    jsonObject.put(p, appLinkData.getQueryParameter(p));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final String valueRK = appLinkData.getQueryParameter("rk");

            Log.d(TAG, "deep link url params: " + jsonObject.toString());
            Log.d(TAG, "deep link rk praam: " + valueRK);

            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("BaseMain", "runOnGLThread");

                    if (valueRK != null && valueRK.length() > 0) {
                        WTCJNIBridge.openAppByRewardKey(valueRK);
                    }

                    if (jsonObject.toString().length() > 0) {
                        WTCJNIBridge.setUrlParameters(jsonObject.toString());
                    }
                }
            });

            return true;
        }
        return false;
    }

    private boolean handleAdjustDeeplinkUrlParameters(Uri deepLink) {
        if (deepLink != null) {
            String deeplinkStr = deepLink.toString().trim();
            Log.d(TAG, "Origin Deeplink String: " + deeplinkStr);

            if (deeplinkStr.length() <= 0) {
                return false;
            }

            final JSONObject jsonObject = new JSONObject();
            // Only the text between the first "?" and any second "?" is parsed.
            String[] queries = deeplinkStr.split("[?]");
            if (queries.length <= 1 || queries[1] == null) {
                return false;
            }

            String[] params = queries[1].split("[&]");
            String rk = "";
            for (String p : params) {
                // A value containing "=" is cut at it, so "k=a=b" stores "a".
                String[] pair = p.split("[=]");
                if (pair.length > 1) {
                    try {
                        // If "rk" repeats, the last value wins, both here and in the JSON object.
                        if (pair[0].compareTo("rk") == 0) {
                            rk = pair[1];
                        }
                        jsonObject.put(pair[0], pair[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "deep link url params: " + jsonObject.toString());
            Log.d(TAG, "deep link rk param: " + rk);

            final String valueRK = rk;
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("BaseMain", "runOnGLThread");

                    if (valueRK != null && valueRK.length() > 0) {
                        WTCJNIBridge.openAppByRewardKey(valueRK);
                    }

                    if (jsonObject.toString().length() > 0) {
                        WTCJNIBridge.setUrlParameters(jsonObject.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }
}
