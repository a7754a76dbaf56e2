/*
 * Tests the ZenSocialSDKFacebook adapter, plus the Facebook side of app links and push opens, with
 * Main started through GameSide.start. Dialogs the adapter opens are started from the first
 * activity stored in its static mContext field. answer finds that started activity and returns a
 * result as the user would, and the adapter's reply reaches the game as strings in GameSide.calls.
 * Login values are seeded and read through the com.facebook.standin preferences, and app events
 * are checked through GameSide.log("AppEventsLogger"). After each test the manager is destroyed
 * and mContext cleared, so the next test's dialogs start from its own activity.
 */
package com.brilano.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brilano.GameSide;
import com.brilano.social.ZenSocialManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Facebook, and the Facebook parts of links and push, from Main started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.Facebook.class, GameSide.Bridge.class, ZenSocialSDKFacebookTest.Login.class},
        instrumentedPackages = "com.facebook.login")
public class ZenSocialSDKFacebookTest {

    /** Records which login is asked for, then logs in as the stand-in does. */
    @Implements(LoginManager.class)
    public static class Login {
        /**
         * The LoginManager this shadow is attached to, so a recorded call can still reach the real
         * implementation.
         */
        @RealObject LoginManager real;

        /**
         * Records "read" plus the permission list, e.g. read[public_profile], then calls the real
         * method through the reflector so the login dialog still opens.
         */
        @Implementation
        protected void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
            GameSide.calls.add("read" + permissions);
            reflector(LoginReflector.class, real).logInWithReadPermissions(activity, permissions);
        }

        /**
         * The same for publish permissions. The first test shows login choosing this path when the
         * list contains publish_actions.
         */
        @Implementation
        protected void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
            GameSide.calls.add("publish" + permissions);
            reflector(LoginReflector.class, real).logInWithPublishPermissions(activity, permissions);
        }
    }

    // The @Direct methods run LoginManager's own code and bypass this shadow; without them the
    // shadow methods would call themselves endlessly.
    @ForType(LoginManager.class)
    interface LoginReflector {
        @Direct void logInWithReadPermissions(Activity activity, Collection<String> permissions);
        @Direct void logInWithPublishPermissions(Activity activity, Collection<String> permissions);
    }

    /** Main's destroy ends the process with its social manager and the adapter's first activity
     *  (an older activity records its dialogs in an earlier test's Instrumentation). */
    @After
    public void endProcess() throws Exception {
        ZenSocialManager.getInstance().onDestroy();
        // mContext is static, so it is cleared with a null receiver.
        mContext().set(null, null);
    }

    // Opens the adapter's private static mContext field for reading and clearing.
    private static Field mContext() throws Exception {
        Field f = ZenSocialSDKFacebook.class.getDeclaredField("mContext");
        f.setAccessible(true);
        return f;
    }

    /** The adapter keeps the first activity it was given; its dialogs start there. */
    private static Activity fbActivity() throws Exception {
        return (Activity) mContext().get(null);
    }

    /** Answers the dialog the adapter started, as the user. */
    private static void answer(int resultCode) throws Exception {
        // Idling first lets the adapter start its dialog. The result is then delivered, with no
        // data, for the intent getNextStartedActivityForResult takes off the queue, and idling
        // again lets the adapter report to the game.
        GameSide.idle();
        ShadowActivity activity = shadowOf(fbActivity());
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, null);
        GameSide.idle();
    }

    /** Idles the main looper until the download thread's work arrived (5 s at most). */
    private static void waitFor(Callable<Boolean> arrived) throws Exception {
        // 250 rounds of 20 ms make the 5 s. Each round idles the main looper so results posted
        // from the download thread are handled, and the loop stops early once arrived returns
        // true. A timeout does not fail here; the test's next assertion does.
        for (int i = 0; i < 250 && !arrived.call(); i++) {
            Thread.sleep(20);
            GameSide.idle();
        }
    }

    // A 4 by 4 ARGB bitmap compressed to PNG, used for the shared files and for the loopback
    // server's response body.
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Preferences that hold values such as user_id, user_name, access_token, permissions and
    // deferred_app_link, which tests seed before start or read back afterwards.
    private static SharedPreferences standIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.standin", 0);
    }

    @Test
    public void loginAnsweredOkOrCancelAsksReadOrPublish() throws Exception {
        // The seeded user ID 1001 is what getUserID returns after login.
        standIn().edit().putString("user_id", "1001").commit();
        GameSide.start();
        // Login with no argument asks for public_profile alone. On OK the game gets code 0 with
        // the granted permissions and the current token.
        ZenSocialSDKFacebook.login();
        answer(Activity.RESULT_OK);
        String token = AccessToken.getCurrentAccessToken().getToken();
        assertEquals(Arrays.asList("fbAction[0, {\"permissions\":[\"public_profile\"],\"accessToken\":\"" + token + "\"}]"),
                GameSide.calls("fbAction"));
        assertEquals("1001", ZenSocialSDKFacebook.getUserID());

        GameSide.calls.clear();
        ZenSocialSDKFacebook.login();
        // Cancel gives code 2 with "User canceled", recorded after the read call that opened the
        // dialog.
        answer(Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("read[public_profile]", "fbAction[2, {\"error_message\":\"User canceled\"}]"), GameSide.calls);

        GameSide.calls.clear();
        // A list containing publish_actions goes through publish login with all of its
        // permissions, while a list without it goes through read login. Neither dialog is
        // answered.
        ZenSocialSDKFacebook.login("email,publish_actions");
        ZenSocialSDKFacebook.login("email");
        GameSide.idle();
        assertEquals(Arrays.asList("publish[email, publish_actions]", "read[email]"), GameSide.calls);
    }

    @Test
    public void loginStateBeforeAfterLoginAndLogout() throws Exception {
        GameSide.start();
        // Before any login the token is an empty string and the permission list is an empty JSON
        // array.
        assertFalse(ZenSocialSDKFacebook.isLoggedIn());
        assertEquals("", ZenSocialSDKFacebook.getAccessToken());
        assertEquals("{\"permissions\":[]}", ZenSocialSDKFacebook.getPermissionList());

        ZenSocialSDKFacebook.login("email,user_friends");
        answer(Activity.RESULT_OK);
        assertTrue(ZenSocialSDKFacebook.isLoggedIn());
        // The token returned matches the one written to the preferences by login.
        assertEquals(standIn().getString("access_token", null), ZenSocialSDKFacebook.getAccessToken());
        assertEquals("{\"permissions\":[\"email\",\"user_friends\"]}", ZenSocialSDKFacebook.getPermissionList());

        // Logout clears the token and the permissions at once, without idling.
        ZenSocialSDKFacebook.logout();
        assertFalse(ZenSocialSDKFacebook.isLoggedIn());
        assertEquals("", ZenSocialSDKFacebook.getAccessToken());
        assertEquals("{\"permissions\":[]}", ZenSocialSDKFacebook.getPermissionList());
    }

    @Test
    public void logoutEndsASessionCachedByAnEarlierRun() throws Exception {
        // Writes a token cached in the preferences, then resets the static isLoggedIn flag to
        // false. After that, only the cached token can make start report a logged-in state.
        standIn().edit().putString("access_token", "cached").putString("permissions", "public_profile").commit();
        Field loggedIn = ZenSocialSDKFacebook.class.getDeclaredField("isLoggedIn");
        loggedIn.setAccessible(true);
        loggedIn.set(null, false);
        GameSide.start();
        assertTrue(ZenSocialSDKFacebook.isLoggedIn());

        ZenSocialSDKFacebook.logout();
        assertFalse(ZenSocialSDKFacebook.isLoggedIn());
        assertEquals("", ZenSocialSDKFacebook.getAccessToken());
    }

    @Test
    public void graphApiAnswersMeAndReportsErrors() throws Exception {
        GameSide.start();
        ZenSocialSDKFacebook.login();
        answer(Activity.RESULT_OK);
        GameSide.calls.clear();

        // Param1 is the graph path, Param3 the parameters as a JSON string, and Param4 a tag the
        // game gets back last, e.g. 7 here and 8 below.
        ZenSocialSDKFacebook.api("{\"Param1\":\"me\",\"Param2\":0,\"Param3\":\"{}\",\"Param4\":7}");
        GameSide.idle();
        String me = "{\"id\":\"" + standIn().getString("user_id", null) + "\",\"name\":\"" + standIn().getString("user_name", null) + "\"}";
        assertEquals(Arrays.asList("fbGraph[0, " + me + ", 7]"), GameSide.calls);

        GameSide.calls.clear();
        // An unknown path gives code 100 and an error message naming the path, with its slashes
        // escaped in the JSON.
        ZenSocialSDKFacebook.api("{\"Param1\":\"me/friends\",\"Param2\":0,\"Param3\":\"{\\\"limit\\\":10}\",\"Param4\":8}");
        GameSide.idle();
        assertEquals(Arrays.asList("fbGraph[100, {\"error_message\":\"Unknown path components: \\/me\\/friends\"}, 8]"), GameSide.calls);
    }

    @Test
    public void shareLinkAndLocalImagesAnsweredOkOrCancelRemoteImageUnreachable() throws Exception {
        GameSide.start();
        // A link share answered OK reports code 0 with a numeric postId.
        ZenSocialSDKFacebook.share("{\"link\":\"https://example.com/x\",\"quote\":\"Come play\",\"hashTag\":\"#slots\"}");
        answer(Activity.RESULT_OK);
        assertEquals(1, GameSide.calls.size());
        assertTrue(GameSide.calls.get(0), GameSide.calls.get(0).matches("fbShare\\[0, \\{\"postId\":\"\\d+\"\\}\\]"));

        // Two PNG files under the cache dir are shared by their paths joined with a comma;
        // cancelling gives code 1.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share");
        File a = new File(dir, "a.png"), b = new File(dir, "b.png");
        dir.mkdirs();
        for (File file : new File[] {a, b}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png());
            }
        }
        GameSide.calls.clear();
        ZenSocialSDKFacebook.share("{\"localImageList\":\"" + a + "," + b + "\"}");
        answer(Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("fbShare[1, {\"error_message\":\"User canceled\"}]"), GameSide.calls);

        // Binding port 0 and closing the socket at once gives a port that was just freed, so
        // nothing serves the image at that URL.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/x.png";
        GameSide.calls.clear();
        ZenSocialSDKFacebook.share("{\"remoteImage\":\"" + url + "\"}");
        // The download runs off the main thread, so the test polls until a call arrives. The
        // failure then leaves no dialog started.
        waitFor(() -> !GameSide.calls.isEmpty());
        assertEquals(Arrays.asList("fbShare[1, {\"error_message\":\"bad remote image: " + url.replace("/", "\\/") + "\"}]"), GameSide.calls);
        assertNull(shadowOf(fbActivity()).getNextStartedActivityForResult());
    }

    @Test
    public void remoteImageServedOnLoopbackIsShared() throws Exception {
        GameSide.start();
        // Port 0 lets the system pick a free loopback port, and the handler sends the PNG with its
        // exact length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/x.png", exchange -> {
            exchange.sendResponseHeaders(200, png().length);
            exchange.getResponseBody().write(png());
            exchange.close();
        });
        server.start();
        try {
            ZenSocialSDKFacebook.share("{\"remoteImage\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/x.png\"}");
            // Waits until the share dialog has been started, peeking so that answer can still take
            // it. The server stops once the wait ends, either way.
            waitFor(() -> shadowOf(fbActivity()).peekNextStartedActivityForResult() != null);
        } finally {
            server.stop(0);
        }
        answer(Activity.RESULT_OK);
        assertEquals(1, GameSide.calls.size());
        assertTrue(GameSide.calls.get(0), GameSide.calls.get(0).matches("fbShare\\[0, \\{\"postId\":\"\\d+\"\\}\\]"));
    }

    @Test
    public void gameRequestsAnsweredOkNeedAMessage() throws Exception {
        GameSide.start();
        // Only the apprequests dialog can be presented; feed and a missing dialog name cannot.
        assertTrue(ZenSocialSDKFacebook.canPresentDialogWithParams("{\"dialog\":\"apprequests\"}"));
        assertFalse(ZenSocialSDKFacebook.canPresentDialogWithParams("{\"dialog\":\"feed\"}"));
        assertFalse(ZenSocialSDKFacebook.canPresentDialogWithParams("{}"));

        // Both dialog with apprequests and appRequest send a request. The to string "1,2" comes
        // back as an array beside a numeric request ID.
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"apprequests\",\"message\":\"Join me\",\"to\":\"1,2\"}");
        answer(Activity.RESULT_OK);
        ZenSocialSDKFacebook.appRequest("{\"message\":\"Join me\",\"to\":\"1,2\",\"title\":\"Gift\",\"data\":\"d\"}");
        answer(Activity.RESULT_OK);
        assertEquals(2, GameSide.calls.size());
        for (String call : GameSide.calls) {
            assertTrue(call, call.matches("fbShare\\[0, \\{\"to\":\\[\"1\",\"2\"\\],\"request\":\"\\d+\"\\}\\]"));
        }

        GameSide.calls.clear();
        // appRequest without a message fails with code 1 before any dialog opens, and the feed
        // dialog records nothing at all, so only one call appears.
        ZenSocialSDKFacebook.appRequest("{\"to\":\"1,2\"}");
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"feed\",\"message\":\"Join me\"}");
        GameSide.idle();
        assertEquals(Arrays.asList("fbShare[1, { \"error_message\" : \" need to add property 'message' \"}]"), GameSide.calls);
        assertNull(shadowOf(fbActivity()).getNextStartedActivityForResult());
    }

    @Test
    public void appEventsAreLogged() throws Exception {
        GameSide.start();
        ShadowLog.clear();
        // Param1 is the event name, a numeric Param2 is the value to sum, and an object in Param2
        // or Param3 supplies the parameters; each call logs one line, in call order.
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spin\"}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spin\",\"Param2\":5}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spin\",\"Param2\":{\"slot\":\"wild\"}}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spin\",\"Param2\":2.5,\"Param3\":{\"slot\":\"wild\"}}");
        // logPurchase takes the amount in Param1, the currency code in Param2 and optional
        // parameters in Param3, which are logged as an empty map when absent.
        ZenSocialSDKFacebook.logPurchase("{\"Param1\":1.5,\"Param2\":\"USD\"}");
        ZenSocialSDKFacebook.logPurchase("{\"Param1\":0.5,\"Param2\":\"EUR\",\"Param3\":{\"item\":\"coins\"}}");
        // activateApp logs the application's package name.
        ZenSocialSDKFacebook.activateApp();
        assertEquals(Arrays.asList(
                "logEvent name=spin",
                "logEvent name=spin valueToSum=5.0",
                "logEvent name=spin params={slot=wild}",
                "logEvent name=spin valueToSum=2.5 params={slot=wild}",
                "logPurchase amount=1.5 currency=USD params={}",
                "logPurchase amount=0.5 currency=EUR params={item=coins}",
                "activateApp package=" + RuntimeEnvironment.getApplication().getPackageName()),
                GameSide.log("AppEventsLogger"));
    }

    @Test
    public void appEventsFallBackToLocaleCurrencyOrLogNothing() throws Exception {
        GameSide.start();
        ShadowLog.clear();
        // XYZ falls back to the default locale's currency. An event with a non-numeric Param2, and
        // one with no name, both log nothing.
        ZenSocialSDKFacebook.logPurchase("{\"Param1\":2,\"Param2\":\"XYZ\",\"Param3\":{}}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spin\",\"Param2\":\"many\",\"Param3\":{}}");
        ZenSocialSDKFacebook.logEvent("{}");
        assertEquals(Arrays.asList("logPurchase amount=2.0 currency="
                + Currency.getInstance(Locale.getDefault()).getCurrencyCode() + " params={}"), GameSide.log("AppEventsLogger"));
    }

    @Test
    public void deferredAppLinkReachesTheGameAndPushOpenIsLogged() throws Exception {
        // The link's percent-encoded query is decoded. Its rk value "gift 42" opens the app by
        // reward key, and every parameter, decoded, goes to the game as JSON.
        standIn().edit().putString("deferred_app_link", "wtcasino://open?rk=gift%2042&from=J%C3%BCrgen").commit();
        Activity main = GameSide.start();
        assertEquals(Arrays.asList("openAppByRewardKey[gift 42]", "setUrlParameters[{\"rk\":\"gift 42\",\"from\":\"Jürgen\"}]"),
                GameSide.calls);

        GameSide.calls.clear();
        Bundle push = new Bundle();
        push.putString("campaign", "spring");
        // onNewIntent is protected on Activity, so it is called by reflection. The push bundle's
        // values go to the game, and the open is logged with the intent's action and the bundle as
        // payload.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW).putExtra("push", push)));
        GameSide.idle();
        assertEquals(Arrays.asList("setUrlParameters[{\"campaign\":\"spring\"}]"), GameSide.calls);
        assertTrue(GameSide.log("AppEventsLogger").contains(
                "logPushNotificationOpen action=" + Intent.ACTION_VIEW + " payload={campaign=spring}"));
    }
}
