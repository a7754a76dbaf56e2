/*
 * Bridges a game layer to the Facebook Android SDK through static methods that take JSON strings
 * and report back through ZenFacebookCallback with an integer code and a JSON text. init must run
 * first: it stores the activity and builds one CallbackManager, which the login manager, the game
 * request dialog and the share dialog all share. onActivityResult forwards activity results into
 * that manager so their callbacks fire. Public entry points parse their JSON on the calling
 * thread, then switch to the UI thread with runOnUiThread before touching the SDK. Graph API
 * results return on ZenSocialManager's GL thread, together with a callback id the caller supplied.
 */
package com.brilano.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every instance of this adapter shares the same activity, dialogs and
 * login data, and the static entry points work without an instance.
 */
public class ZenSocialSDKFacebook implements ZenSocialSDKAdapter {

    private static String TAG = ZenSocialSDKFacebook.class.getSimpleName();

    /**
     * Created once in init and shared by the login, game request and share callbacks;
     * onActivityResult dereferences it, so it needs init to have run.
     */
    private static CallbackManager callbackManager = null;
    private static ShareDialog shareDialog = null;
    private static MessageDialog messageDialog = null;
    private static GameRequestDialog requestDialog = null;
    /**
     * Set only by the first init call; every runOnUiThread hop and logger creation goes through
     * this activity, so those calls need init to have run.
     */
    private static Activity mContext = null;

    /**
     * Gates only LogD output; LogE and direct Log calls always print.
     */
    private static boolean bDebug = true;
    /**
     * Written by the login callbacks and logout only; the isLoggedIn() method ignores it and
     * checks the current access token instead.
     */
    private static boolean isLoggedIn = false;
    /**
     * Membership of any requested permission in this list switches login(String) from a
     * read-permission login to a publish-permission login.
     */
    private static final List<String> allPublishPermissions = Arrays.asList("publish_actions", "ads_management",
            "create_event", "rsvp_event", "manage_friendlists", "manage_notifications", "manage_pages");

    /**
     * Stays empty until the /me Graph request started after a successful login returns an "id"
     * field.
     */
    private static String userIdStr = "";

    /**
     * Stored and returned for callers; nothing else in this class reads it.
     */
    private static long nativePtr = 0;

    @Override
    public void onDestroy() { }

    @Override
    public void onNewIntent(Intent intent) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // StrictMode exists from API level 9, so the check limits the call to devices that have
        // it. permitAll drops every thread-policy check on the thread running onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public void onStart() { }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Reads mContext, so this throws a NullPointerException if the host resumes before init
        // has stored the activity.
        AppEventsLogger.activateApp(ZenSocialSDKFacebook.mContext.getApplication());
    }

    @Override
    public void onStop() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes login, share and game-request dialog results to the callbacks registered in init;
        // without this forward, none of those callbacks would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(ZenSocialSDKAdapterConfig config, Activity context) {
        // A second init is a no-op, so the dialogs stay bound to the first activity passed in.
        if (ZenSocialSDKFacebook.mContext != null) return;
        try {
            ZenSocialSDKFacebook.mContext = context;

            Log.d(TAG, "FacebookSdk fullyInitialize");            
            // The SDK has to be set up before CallbackManager and the dialogs below are created,
            // which is why this comes first.
            FacebookSdk.fullyInitialize();
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Result codes for login are 0 success, 1 error and 2 cancel; the
                            // success payload comes from getAccesstokenMessage.
                            isLoggedIn = true;
                            Log.d(TAG, "login onSuccess");
                            ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_SUCCEED, getAccesstokenMessage(loginResult.getAccessToken()));

                            GraphRequest.GraphJSONObjectCallback cb = new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject jsonMe, GraphResponse response) {
                                    try {
                                        if (jsonMe != null) {
                                            if (jsonMe.has("id")) {
                                                userIdStr = jsonMe.getString("id");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // Fetches the user's id after the success callback has already been
                            // sent, so getUserID can still return an empty string right after
                            // login reports success.
                            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), cb);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "login canceled");
                            isLoggedIn = false;
                            ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_CANCELED, "{\"error_message\":\"User canceled\"}");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            isLoggedIn = false;
                            ZenFacebookCallback.onActionResult(ZenFacebookCallback.ACTION_RET_LOGIN_FAILED, getErrorMessage(e, "login failed"));
                        }
                    });

            requestDialog = new GameRequestDialog(ZenSocialSDKFacebook.mContext);
            requestDialog.registerCallback(callbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            JSONArray jsonArray= new JSONArray();
                            // Copies the recipient ids in order, so a request to two friends
                            // yields {"to":["id1","id2"],"request":"<request id>"} with code 0.
                            for(int i=0;i< result.getRequestRecipients().size() ;i++){
                                jsonArray.put(result.getRequestRecipients().get(i));
                            }
                            JSONObject json = new JSONObject();
                            try {
                                json.put("to", jsonArray);
                                json.put("request", result.getRequestId());
                                ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_SUCCESS, json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG,  new StringBuffer().append("requestId:")
                                            .append(result.getRequestId())
                                            .append(",receipientList:")
                                            .append(result.getRequestRecipients().toString()).toString()
                            );
                        }

                        @Override
                        public void onCancel() {
                            // Cancel reports code 1, the same code as an error, unlike login,
                            // which uses 2 for cancel.
                            ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, new StringBuffer().append("{\"error_message\":\"").append("User canceled").append("\"}").toString());
                        }

                        @Override
                        public void onError(FacebookException e) {
                            // The exception message is quoted as a JSON string.
                            ZenFacebookCallback.onShareResult( ZenFacebookCallback.SHARE_RESULT_FAIL, new StringBuffer().append("{\"error_message\":").append(JSONObject.quote(e.getMessage())).append("}").toString() );
                            LogD(new StringBuffer().append("GameRequestDialog").append(" onError: ").append(e.getMessage()).toString());
                        }

                    });

            shareDialog = new ShareDialog(ZenSocialSDKFacebook.mContext);
            shareDialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            JSONObject json = new JSONObject();
                            try {
                                // On success the payload is {"postId":...}; if the SDK returns no
                                // post id, org.json's put with a null value removes the key, so
                                // the object is empty.
                                json.put("postId", result.getPostId());
                                ZenFacebookCallback.onShareResult(
                                        ZenFacebookCallback.SHARE_RESULT_SUCCESS,
                                        json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, new StringBuffer().append("{\"error_message\":\"").append("User canceled").append("\"}").toString());
                        }

                        @Override
                        public void onError(FacebookException e) {
                            ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, new StringBuffer().append("{\"error_message\":").append(JSONObject.quote(e.getMessage())).append("}").toString() );
                            LogD(new StringBuffer().append("GameShare").append(" onError: ").append(e.getMessage()).toString());
                    }
                });
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNativePtr(long ptr) {
        nativePtr = ptr;
    }

    public static long getNativePtr() {
        return nativePtr;
    }

    /**
     * Always logs at error level with the stack trace, whatever bDebug says.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug)
            Log.d(TAG, msg);
    }

    public static String getUserID() {
        return userIdStr;
    }

    public static void login() {
        // The login UI must start on the UI thread, so the request is posted there; the outcome
        // arrives later through the callback registered in init.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LoginManager.getInstance().logInWithReadPermissions(
                        mContext, Arrays.asList("public_profile"));

            }
        });
    }

    /**
     * Accepts a comma-separated list such as "email,publish_actions"; one publish permission makes
     * the whole list go through the publish login. Items are not trimmed, so " publish_actions"
     * with a leading space counts as a read permission.
     */
    public static void login(final String permissions) {

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String[] strArray = permissions.split(",");
                boolean isPublish = false;
                for (int i=0;i<strArray.length;i++) {
                    if(allPublishPermissions.contains(strArray[i])) {
                        isPublish = true;
                        break;
                    }
                }

                if(isPublish) {
                    LoginManager.getInstance().logInWithPublishPermissions(
                            mContext,
                            Arrays.asList(strArray));
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(
                            mContext,
                            Arrays.asList(strArray));
                }
            }
        });
    }

    /**
     * Calls the SDK logOut whenever the SDK holds a current access token, also one cached by an
     * earlier run.
     */
    public static void logout() {
        if (ZenSocialSDKFacebook.isLoggedIn()) {
            try {
                LoginManager.getInstance().logOut();
                ZenSocialSDKFacebook.isLoggedIn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three checks below give the same answer: whether the SDK holds a current access token,
     * whatever the isLoggedIn field says.
     */
    public static boolean isLogined() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static boolean  canAutoLogin() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static void setDebugMode(boolean isOpenDebug) {
        bDebug = isOpenDebug;
    }

    public static String   getSDKVersion() {
        return "4.8.2";
    }

    public static void   setSDKVersion(String version) {
        // not support now
    }

    /**
     * Returns an empty string rather than null when no token is present.
     */
    public static String getAccessToken() {
        String accesstoken = "";
        if (AccessToken.getCurrentAccessToken() != null) {
            accesstoken = AccessToken.getCurrentAccessToken().getToken();
        }
        return accesstoken;
    }

    /**
     * Always returns {"permissions":[...]}, with an empty array when there is no current token, so
     * callers can parse the result without a null check.
     */
    public static String getPermissionList() {
        JSONObject json = new JSONObject();
        JSONArray ja = new JSONArray();
        if (AccessToken.getCurrentAccessToken() != null) {
            Iterator<String> iter = AccessToken.getCurrentAccessToken().getPermissions().iterator();
            while (iter.hasNext()) {
                ja.put(iter.next());
            }
            try {
                json.put("permissions", ja);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("permissions", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Expects {"Param1": graph path, "Param2": method index, "Param3": JSON object text of string
     * parameters, "Param4": int callback id}. Invalid outer JSON is only printed and no request is
     * sent.
     */
    public static void api(String jsonStr) {
        Log.d(TAG, "api:" + jsonStr);
        try {
            final JSONObject info = new JSONObject(jsonStr);
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String url = info.getString("Param1");
                        int methodType = info.getInt("Param2");
                        // The index is the position in HttpMethod's declared order. An index
                        // outside that range raises ArrayIndexOutOfBoundsException, which the
                        // JSONException handler below does not catch.
                        HttpMethod method = HttpMethod.values()[methodType];
                        String param = info.getString("Param3");
                        Bundle params = new Bundle();
                        // If Param3 is not a JSON object, the error is printed and the request
                        // still goes out with an empty parameter bundle.
                        try {
                            JSONObject json = new JSONObject(param);
                            Iterator<?> iter = json.keys(); // in json-android
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                // getString turns numbers and booleans into text, so {"limit":10}
                                // becomes the string parameter "10".
                                String value = json.getString(key);
                                params.putString(key, value);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        // The number is not used here; it is passed back unchanged with the result
                        // so the caller can match the reply to its request.
                        final int nativeCallback = info.getInt("Param4");

                        GraphRequest.Callback cb = new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(final GraphResponse response) {
                                // Results are moved to the GL thread so the receiver runs on the
                                // same thread as the game code.
                                ZenSocialManager.getInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response.getError() == null) {
                                            ZenFacebookCallback.onGraphResult(ZenFacebookCallback.GRAPH_RESULT_SUCCESS, String.valueOf(response.getJSONObject()), nativeCallback);
                                        } else {
                                            // A failure reports the Graph error code instead of 0,
                                            // with the error message wrapped in
                                            // {"error_message":...}.
                                            ZenFacebookCallback.onGraphResult(response.getError().getErrorCode(), "{\"error_message\":" + JSONObject.quote(response.getError().getErrorMessage()) + "}", nativeCallback);
                                        }
                                    }
                                });

                            }
                        };

                        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                                url, params, method, cb);

                        request.executeAsync();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static void activateApp() {
        AppEventsLogger.activateApp(ZenSocialSDKFacebook.mContext.getApplication());
    }

    public static void logEvent(String jsonStr) {
        final JSONObject info;
        try {
            info = new JSONObject(jsonStr);
            // The number of top-level keys picks the logger overload. With 0 keys or more than 3,
            // nothing is logged, and an extra unrelated key moves a call into a different branch.
            int paramNum = info.length();
            if (1 == paramNum) {
                String eventName = info.getString("Param1");
                AppEventsLogger.newLogger(mContext).logEvent(eventName);
            } else if (2 == paramNum) {
                try {
                    String eventName = info.getString("Param1");
                    // getDouble throws JSONException when Param2 is not numeric, which sends
                    // {"Param1":"x","Param2":{"k":"v"}} to the parameter-bundle branch below,
                    // while {"Param1":"x","Param2":5} logs value 5.0.
                    Double number = info.getDouble("Param2");
                    AppEventsLogger.newLogger(mContext).logEvent(eventName, number);
                } catch (JSONException e1) {
                    String eventName = info.getString("Param1");
                    JSONObject json1 = info.getJSONObject("Param2");
                    Iterator<?> iter1 = json1.keys(); // in json-android
                    Bundle parameters = new Bundle();
                    while (iter1.hasNext()) {
                        String key = (String) iter1.next();
                        parameters.putString(key, json1.getString(key));
                    }
                    AppEventsLogger.newLogger(mContext).logEvent(eventName, parameters);
                }
            } else if (3 == paramNum) {
                // With three keys, Param2 must be numeric and Param3 an object; otherwise the
                // outer handler prints the error and nothing is logged.
                String eventName = info.getString("Param1");
                Double number = info.getDouble("Param2");
                JSONObject json = info.getJSONObject("Param3");
                Iterator<?> iter = json.keys(); // in json-android
                Bundle parameters = new Bundle();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    parameters.putString(key, json.getString(key));
                }

                AppEventsLogger.newLogger(mContext).logEvent(eventName, number, parameters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logPurchase(String jsonStr) {
        final JSONObject info;
        try {
            info = new JSONObject(jsonStr);
            // Param1 is the amount and Param2 an ISO currency code; Param3, if present, is an
            // object of string parameters.
            int paramNum = info.length();
            if (2 == paramNum) {
                Double totalAmount = info.getDouble("Param1");
                String currencyStr = info.getString("Param2");

                // new BigDecimal(double) keeps the double's exact binary value rather than its
                // decimal text. Here an unknown currency code throws IllegalArgumentException,
                // which the JSONException handler does not catch.
                AppEventsLogger.newLogger(mContext).logPurchase(new BigDecimal(totalAmount),
                        Currency.getInstance(currencyStr));

            } else if (3 == paramNum) {
                Double totalAmount = info.getDouble("Param1");
                String currencyStr = info.getString("Param2");

                JSONObject json = info.getJSONObject("Param3");
                Iterator<?> iter = json.keys(); // in json-android
                Bundle parameters = new Bundle();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    parameters.putString(key, json.getString(key));
                }
                Currency currency = null;
                try {
                    currency = Currency.getInstance(currencyStr);
                } catch (IllegalArgumentException e) {
                    // Only the three-key form falls back to the device locale's currency when the
                    // code is not recognised.
                    currency = Currency.getInstance(Locale.getDefault());
                    e.printStackTrace();
                }

                AppEventsLogger.newLogger(mContext).logPurchase(new BigDecimal(totalAmount), currency,
                        parameters);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"permissions":[...],"accessToken":"..."} for the login success callback.
     */
    private static String getAccesstokenMessage(AccessToken token) {
        JSONObject message = new JSONObject();
        JSONArray ja = new JSONArray();
        Iterator<String> iter = token.getPermissions().iterator();
        while (iter.hasNext()) {
            ja.put(iter.next());
        }
        try {
            message.put("permissions", ja);
            message.put("accessToken", token.getToken());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * The prefix text is used only when no exception is given; otherwise the exception's message
     * fills the field.
     */
    private static String getErrorMessage(Exception e, String prefix) {
        return new StringBuffer()
                .append("{\"error_message\":")
                .append(JSONObject.quote(e != null ? e.getMessage() : prefix)).append("}")
                .toString();
    }

    /**
     * Picks one share kind in priority order: link, then local images, then remote image. A JSON
     * object with none of these keys does nothing and sends no callback.
     */
    public static void share(String jsonStr) {
        LogD("share invoked " + jsonStr);

        try {
            final JSONObject shareObj = new JSONObject(jsonStr);
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String hashTag = "";
                        if(shareObj.has("hashTag")) {
                            hashTag = shareObj.getString("hashTag");
                        }
                        if (shareObj.has("link")) {
                            String link = shareObj.getString("link");
                            // The quote defaults to a single space when none is given.
                            String content = " ";
                            if (shareObj.has("quote")) {
                                content = shareObj.getString("quote");
                            }
                            _shareLinkWithUrl(link, content, hashTag);
                        } else if (shareObj.has("localImageList")) {
                            String photos = shareObj.getString("localImageList");
                            _sharePhotolist(photos, hashTag);

                        } else if (shareObj.has("remoteImage")) {
                            final String remoteImage = shareObj.getString("remoteImage");
                            asyncShareWithRemoteImage(remoteImage, hashTag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    /**
     * The download runs on a new thread because it is network I/O. Both the dialog and the error
     * callback are posted back to the UI thread.
     */
    public static void asyncShareWithRemoteImage(final String remoteImageUrl, final String _hashTag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap image = getBitmapFromURL(remoteImageUrl);
                    if (image != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _sharePhotoWithBitmap(image, _hashTag);
                            }
                        });
                    } else {
                        // A null bitmap means the download failed or the data did not decode as an
                        // image; both report code 1.
                        onError("bad remote image: " + remoteImageUrl);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    onError(e.getMessage());
                }
            }

            public void onError(String errorMsg) {
                final StringBuffer json = new StringBuffer()
                        .append("{\"error_message\":")
                        .append(JSONObject.quote(errorMsg)).append("}");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, json.toString());
                    }
                });
            }
        }).start();
    }

    public static void _shareLinkWithUrl(String url, String quote, String _hashTag){

        // When the share dialog cannot show link content, the method returns without showing
        // anything and without a result callback.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = (new ShareLinkContent.Builder())
                .setContentUrl(Uri.parse(url))
                .setQuote(quote)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(_hashTag)
                        .build())
                .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Paths are comma-separated, and files that fail to decode are skipped, so "a.png,missing.png"
     * shares only a.png.
     */
    public static void _sharePhotolist(String paths, String _hashTag) {
        try {
            String[] pathArray = paths.split(",");

            List<SharePhoto> photos = new ArrayList<SharePhoto>();
            for (int i = 0; i < pathArray.length; i++) {
                File f = new File(pathArray[i]);
                Bitmap img = BitmapFactory.decodeFile(f.getPath());
                if (img != null) {
                    SharePhoto tempPhoto =(new SharePhoto.Builder()) .setBitmap(img).build();
                    photos.add(tempPhoto);
                } else {
                    LogD(new StringBuffer().append( "_sharePhotolist").append(" onError: ").append("find not found: ").append(pathArray[i]).toString());
                }

            }
            // An error callback is sent only when no image decoded; partial failures are only
            // logged.
            if (photos.size() == 0) {
                StringBuffer json = new StringBuffer();
                json.append("{\"error_message\":\"").append(" Failed to read images to share ").append("\"}");
                ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, json.toString());
                LogD(new StringBuffer().append("_sharePhotolist").append(" onError: ").append(json).toString());
                return;
            }
            SharePhotoContent sharePhotoContent = (new SharePhotoContent.Builder())
                    .addPhotos(photos)
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(_hashTag)
                            .build())
                    .build();

            shareDialog.show(sharePhotoContent);

        } catch (Exception e) {
            // Exceptions here are only logged, so the caller gets no result callback.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Must run on the UI thread with shareDialog already created by init; the outcome arrives
     * through the share callback.
     */
    public static void _sharePhotoWithBitmap(Bitmap image, String _hashTag) {

        SharePhoto sharePhoto = (new SharePhoto.Builder()).setBitmap(image).build();
        SharePhotoContent sharePhotoContent = (new SharePhotoContent.Builder())
                .addPhoto(sharePhoto)
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag(_hashTag)
                        .build())
                .build();
        shareDialog.show(sharePhotoContent);

    }

    /**
     * Blocks while the connection opens and the image downloads, so it has to be called off the UI
     * thread. IO failures return null and are logged.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            LogD("getBitmapFromURL src = " + src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns true only for the "apprequests" dialog type; bad JSON or a missing "dialog" key
     * gives false.
     */
    public static boolean canPresentDialogWithParams(String jsonStr) {
        try {
            final JSONObject cpInfo = new JSONObject(jsonStr);
            if ("apprequests".equals(cpInfo.getString("dialog"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void dialog(String jsonStr) {
        try {
            final JSONObject cpInfo = new JSONObject(jsonStr);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dialog_type = cpInfo.getString("dialog");
                        // Other dialog types are ignored without any callback.
                        if(dialog_type.equals("apprequests")){
                            WebRequestDialog(cpInfo);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike dialog(), this skips the type check and always opens the game request dialog with the
     * given fields.
     */
    public static void appRequest(String jsonStr) {
        LogD("appRequest : " + jsonStr);

        try {
            final JSONObject info = new JSONObject(jsonStr);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebRequestDialog(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e){
            e.printStackTrace();
        }


    }

    private static void WebRequestDialog(JSONObject info) throws JSONException {
        LogD("WebRequestDialog");

        // "message" is required; without it, code 1 is reported and nothing is shown.
        String msg = safeGetJsonString(info, "message");
        if (msg == null) {
            ZenFacebookCallback.onShareResult(ZenFacebookCallback.SHARE_RESULT_FAIL, "{ \"error_message\" : \" need to add property 'message' \"}");
            return;
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.setMessage(msg);

        String to = safeGetJsonString(info, "to");
        if (to != null) {
          // Recipient ids are comma-separated and not trimmed, so "1,2" becomes the list
          // ["1","2"].
          builder.setRecipients(Arrays.asList(to.split(",")));
        }
        String title = safeGetJsonString(info, "title");
        if (title != null) {
            builder.setTitle(title);
        }
        String data = safeGetJsonString(info, "data");
        if (data != null) {
            builder.setData(data);
        }

        GameRequestContent content = builder.build();

        // The result comes back through the callback registered on requestDialog in init.
        requestDialog.show(content);
    }

    private static void FBDialog(JSONObject info, String contentObject) throws JSONException {

    }

    private static void FBPhotoDialog(JSONObject info, String contentObject) throws JSONException {

    }

    private static void FBOpenGraphDialog(JSONObject info, String contentObject) throws JSONException {

    }

    /**
     * Returns null when the key is missing or reading it fails, which callers treat as "not
     * provided".
     */
    private static String safeGetJsonString(JSONObject info, String key) {
        String value = null;
        try {
            value = info.getString(key);
        } catch (Exception e) {

        }
        return value;
    }
}
