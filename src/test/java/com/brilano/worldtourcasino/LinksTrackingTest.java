/*
 * Tests how Main turns links into game calls and SDK events. Each test starts Main with a given
 * intent and reads back the native calls through GameSide.calls and the SDK log lines through
 * GameSide.log. A link may arrive as a VIEW URI, as a push Bundle extra, or as a deferred deep
 * link that Adjust.onCreate takes from its preferences. Each must yield exactly one reward-key
 * call and one parameter JSON. Adjust event tokens come from the adconfig preference in
 * Cocos2dxPrefsFile, or from defaults such as gsl001 when it names none, and
 * refreshAdjustEventToken reloads them later.
 */
package com.brilano.worldtourcasino;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.brilano.GameSide;
import com.brilano.jni.WTCJNIBridge;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Links and push (URL, push bundle, Adjust deferred deep link), tracking and the install referrer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.Bridge.class})
public class LinksTrackingTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // commit writes synchronously, so the start or refresh that follows reads the new adconfig.
    private static void saveAdconfig(String value) {
        app().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("adconfig", value).commit();
    }

    /** Starts Main afresh: the tracking singleton is ended as Main's destroy ends it. */
    private static Main start(Intent intent) {
        // Ends the tracking singleton first so that the start sets it up again, as it would after
        // Main's destroy. Events then use the adconfig saved just before, not tokens from an
        // earlier start.
        ZenTrackingManager.getInstance().onDestroy();
        return GameSide.start(intent);
    }

    /** The game's side: the reward key and the parameters as a JSON object. */
    private static void assertLink(String rk, String json) throws Exception {
        // Calls are recorded as name[args]. Exactly one openAppByRewardKey call, with this key,
        // must have been made.
        assertEquals(Collections.singletonList("openAppByRewardKey[" + rk + "]"), GameSide.calls("openAppByRewardKey"));
        List<String> params = GameSide.calls("setUrlParameters");
        assertEquals(1, params.size());
        // Strips the prefix and the closing bracket, so setUrlParameters[{"rk":"R1","a":"1"}]
        // gives {"rk":"R1","a":"1"}.
        String sent = params.get(0).substring("setUrlParameters[".length(), params.get(0).length() - 1);
        // Both sides are compared as sorted maps, so key order inside the JSON doesn't matter.
        assertEquals(sorted(json), sorted(sent));
    }

    // Copies only the top-level keys into a TreeMap. Nested objects stay JSONObject values, so
    // only flat parameter objects are meant to compare equal.
    private static Map<String, Object> sorted(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    private static List<String> adjustEvents() {
        List<String> events = GameSide.log("Adjust");
        // Keeps only the trackEvent lines, dropping onCreate, onResume and other Adjust lines.
        // removeIf needs the list from GameSide.log to be modifiable.
        events.removeIf(line -> !line.startsWith("trackEvent"));
        return events;
    }

    // Rebuilds the line Adjust.trackEvent logs. Unset revenue, currency and orderId print as null,
    // and the callback parameters print in insertion order, e.g. {social_user_id=u1, udid=...}.
    private static String event(String token, String revenue, String currency, String orderId, String params) {
        return "trackEvent token=" + token + " revenue=" + revenue + " currency=" + currency + " orderId=" + orderId
                + " callbackParameters=" + params;
    }

    @Test
    public void urlAtLaunchAndThroughOnNewIntent() throws Exception {
        // The VIEW intent is the launch intent, so the URL is handled during start.
        Main main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("doublexcasino://open?rk=R1&a=1")));
        assertLink("R1", "{\"rk\":\"R1\",\"a\":\"1\"}");

        // Clears the recorded calls so the next assertion sees only what onNewIntent caused.
        GameSide.calls.clear();
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doublexcasino://open?rk=R3&b=2")));
        GameSide.idle();
        assertLink("R3", "{\"rk\":\"R3\",\"b\":\"2\"}");

        GameSide.calls.clear();
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doublexcasino://open")));
        GameSide.idle();
        // A URI with no query produces no reward-key call and no parameters: nothing is recorded.
        assertEquals(Collections.emptyList(), GameSide.calls);
    }

    @Test
    public void pushBundleAtLaunch() throws Exception {
        Bundle push = new Bundle();
        push.putString("rk", "R2");
        push.putString("k", "v");
        // The Bundle goes under the extra "push". Its rk becomes the reward key, and its entries
        // become the parameters.
        start(new Intent(Intent.ACTION_MAIN).putExtra("push", push));
        assertLink("R2", "{\"rk\":\"R2\",\"k\":\"v\"}");
        // Of the AppEventsLogger lines, only those starting logPush are compared. There must be
        // one, carrying the launch action and both bundle entries.
        assertEquals(Collections.singletonList("logPushNotificationOpen action=android.intent.action.MAIN payload={k=v, rk=R2}"),
                GameSide.log("AppEventsLogger").stream().filter(l -> l.startsWith("logPush")).collect(Collectors.toList()));
    }

    @Test
    public void adjustDeferredDeepLinkIsHandledAsAUrl() throws Exception {
        // Adjust.onCreate reads this key, removes it and posts the link on the main looper. There
        // the config's listener decides whether a VIEW intent is started, so the link reaches the
        // game like a launch URL.
        app().getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE).edit()
                .putString("deferred_deeplink", "doublexcasino://open?rk=R4&c=3").commit();
        start(new Intent(Intent.ACTION_MAIN));
        assertLink("R4", "{\"rk\":\"R4\",\"c\":\"3\"}");
    }

    @Test
    public void urlRulesValuesWithoutPairsAndRepeatedKeys() throws Exception {
        // A part without "=" is skipped; a repeated "rk" keeps its last value.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("doublexcasino://open?flag&rk=A&rk=B&n=x")));
        // Trace: flag has no "=" and is dropped; rk=A is then overwritten by rk=B; n=x stays. The
        // result is {rk:B, n:x}, with reward key B.
        assertLink("B", "{\"rk\":\"B\",\"n\":\"x\"}");
    }

    @Test
    public void eventTokensAtStartSavedAdconfigWinsElseAssetFile() {
        // The saved object names only social_login. The login is sent with srv001, and the level 5
        // call produces no event.
        saveAdconfig("{\"adjustEvent\":{\"social_login\":\"srv001\"}}");
        start(new Intent(Intent.ACTION_MAIN));
        ZenSDKJNIBridge.TrackEventLogin("u1");
        ZenSDKJNIBridge.TrackEventLevel("u1", "5");
        assertEquals(Collections.singletonList(event("srv001", "null", "null", "null",
                "{social_user_id=u1, udid=" + ZenSDK.getAndroidId() + "}")), adjustEvents());

        // An empty object, an empty adjustEvent and unparsable text all fall back to gsl001. The
        // saved string is the failure message.
        for (String saved : Arrays.asList("{}", "{\"adjustEvent\":{}}", "not json")) {
            saveAdconfig(saved);
            start(new Intent(Intent.ACTION_MAIN));
            ZenSDKJNIBridge.TrackEventLogin("u1");
            assertEquals(saved, Collections.singletonList(event("gsl001", "null", "null", "null",
                    "{social_user_id=u1, udid=" + ZenSDK.getAndroidId() + "}")), adjustEvents());
        }
    }

    @Test
    public void trackEventsSendConfiguredTokensAndSkipEventsWithoutOne() {
        start(new Intent(Intent.ACTION_MAIN));
        // The udid callback parameter is the Android id from ZenSDK.
        String udid = ZenSDK.getAndroidId();
        ZenSDKJNIBridge.TrackEventLogin("u1");
        // Expected trace: 2.5f widens to exactly 2.5 revenue and is logged with currency USD,
        // while currency_code keeps EUR. order-9 fills both orderId and transaction_id.
        ZenSDKJNIBridge.TrackEventPurchase("u1", "coins_1", "order-9", 2.5f, "EUR");
        ZenSDKJNIBridge.TrackEventLevel("u1", "10");
        // Level 10 maps to glv010. Level 7 has no token, so it sends nothing.
        ZenSDKJNIBridge.TrackEventLevel("u1", "7");
        HashMap<String, String> params = new HashMap<>();
        params.put("x", "y");
        // The generic call sends only the given params (here {x=y}), without social_user_id or
        // udid. The unknown name on the next line yields no event.
        ZenSDKJNIBridge.TrackEvent("level5_achieved", params);
        ZenSDKJNIBridge.TrackEvent("no_such_event", params);
        assertEquals(Arrays.asList(
                event("gsl001", "null", "null", "null", "{social_user_id=u1, udid=" + udid + "}"),
                event("gpu001", "2.5", "USD", "order-9", "{transaction_id=order-9, product_id=coins_1, currency_code=EUR, social_user_id=u1, udid=" + udid + "}"),
                event("glv010", "null", "null", "null", "{level_id=10, social_user_id=u1, udid=" + udid + "}"),
                event("glv005", "null", "null", "null", "{x=y}")), adjustEvents());
    }

    @Test
    public void trackEventNewSendsTypedFirebaseEventsOnlyForFirebase() {
        start(new Intent(Intent.ACTION_MAIN));
        // Only the firebase channel reaches FirebaseAnalytics, and each JSON value keeps its type:
        // string, int, double or boolean. The adjust call that follows logs nothing there.
        ZenSDKJNIBridge.TrackEventNew("firebase", "spin", "{\"s\":\"abc\",\"i\":7,\"d\":2.5,\"b\":true}");
        ZenSDKJNIBridge.TrackEventNew("adjust", "spin2", "{\"s\":\"abc\"}");
        assertEquals(Collections.singletonList("logEvent name=spin params={b=true, d=2.5, i=7, s=abc}"), GameSide.log("FirebaseAnalytics"));
    }

    @Test
    public void refreshAdjustEventTokenUsesTheNewlySavedTokens() {
        start(new Intent(Intent.ACTION_MAIN));
        // Saved after start, so only the refresh that follows picks it up.
        saveAdconfig("{\"adjustEvent\":{\"social_login\":\"new001\"}}");
        WTCJNIBridge.refreshAdjustEventToken();
        ZenSDKJNIBridge.TrackEventLogin("u1");
        ZenSDKJNIBridge.TrackEventLevel("u1", "5");
        // A saved config without names keeps the tokens in use.
        saveAdconfig("{\"adjustEvent\":{}}");
        WTCJNIBridge.refreshAdjustEventToken();
        ZenSDKJNIBridge.TrackEventLogin("u2");
        List<String> events = adjustEvents();
        // Two logins give two events, both still with new001, and level 5 gives none.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("trackEvent token=new001 "));
        assertTrue(events.get(1), events.get(1).startsWith("trackEvent token=new001 "));
    }

    @Test
    public void installReferrerBroadcastReachesAdjust() {
        // Clears the log so that only this broadcast's lines are counted. No Main is started in
        // this test.
        ShadowLog.clear();
        // Targets this package, so a receiver the manifest registers for INSTALL_REFERRER must
        // store and log the referrer extra.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app().getPackageName()).putExtra("referrer", "utm_source=test"));
        // Robolectric delivers the broadcast through the main looper, so the receiver runs only
        // when the looper is idled.
        GameSide.idle();
        assertEquals(Collections.singletonList("referrer received: utm_source=test"), GameSide.log("Adjust"));
        assertEquals("utm_source=test", app().getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE).getString("referrer", null));
    }

    @Test
    public void adjustTrackInfoIsTheAttributionAfterStart() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        // The attribution that Adjust.onCreate set after start: adid from Adjust.getAdid, and
        // network and trackerName both Organic.
        JSONObject info = new JSONObject(ZenSDK.getAdjustTrackInfo());
        assertEquals(Adjust.getAdid(), info.getString("adid"));
        assertEquals("Organic", info.getString("network"));
        assertEquals("Organic", info.getString("trackerName"));
        // Eight keys, one for each AdjustAttribution field: trackerToken, trackerName, network,
        // campaign, adgroup, creative, clickLabel and adid.
        assertEquals(8, info.length());
    }
}
