/*
 * Drives MAX ads from the game's side. Configs holding the interstitial and rewarded unit ids go
 * through ZenSDKJNIBridge's private init methods, loadAdNew loads the ads, and the show calls play
 * them. The test checks, in order, the native callbacks GameSide records, such as interLoaded,
 * rvBegin and rvEnd. GameSide.Interstitial and GameSide.Rewarded are installed as shadows. Before
 * each test the AdMaxManager singleton is cleared and new unit ids are drawn, and each check
 * follows GameSide.idle or a timed idle of the main looper.
 */
package com.torreno.max;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.brilano.GameSide;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads through AppLovin MAX, from the game's calls on ZenSDKJNIBridge to the game's native callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.Interstitial.class, GameSide.Rewarded.class})
public class AdMaxTest {
    // main is started by freshManager. u1 and u2 are the interstitial and rewarded unit ids for
    // this test.
    private Main main;
    private String u1;
    private String u2;

    /** AdMaxManager never drops its ads, so each test starts from a new manager with unit ids of its own. */
    @Before
    public void freshManager() throws Exception {
        Field instance = AdMaxManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // mInstance is static, so set(null, null) clears it and the next getInstance builds a new
        // manager.
        instance.set(null, null);
        main = GameSide.start();
        // nanoTime makes ids such as inter-123 and rv-123 unique per test, so no earlier test's ad
        // shares a unit id.
        String id = Long.toString(System.nanoTime());
        u1 = "inter-" + id;
        u2 = "rv-" + id;
    }

    // Calls a private static method of ZenSDKJNIBridge that takes one String. An exception thrown
    // inside arrives wrapped in InvocationTargetException.
    private static void callPrivate(String name, String arg) throws Exception {
        Method m = ZenSDKJNIBridge.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        m.invoke(null, arg);
    }

    private void setUpAds(String configs) throws Exception {
        // The configs naming the unit ids are set before both managers are created, and the
        // managers get empty JSON.
        callPrivate("initNewAdConfigs", configs);
        callPrivate("initNewAdManager", "{}");
        callPrivate("initNewRvAdManager", "{}");
        GameSide.idle();
    }

    private void loadBoth() throws Exception {
        setUpAds("{\"max_ad_unitId\":\"" + u1 + "\",\"max_rv_unitId\":\"" + u2 + "\"}");
        ZenSDKJNIBridge.loadAdNew();
        GameSide.idle();
    }

    @Test
    public void configsManagersAndLoadMakeBothAdsReady() throws Exception {
        setUpAds("{\"max_ad_unitId\":\"" + u1 + "\",\"max_rv_unitId\":\"" + u2 + "\"}");
        // After setup no ad is ready until loadAdNew runs.
        assertFalse(ZenSDKJNIBridge.isAdReadyNew(0));
        assertFalse(ZenSDKJNIBridge.isRvAdReady());

        ZenSDKJNIBridge.loadAdNew();
        GameSide.idle();

        // Each load callback carries the format and the unit id.
        assertEquals(Arrays.asList("interLoaded[INTER, " + u1 + "]"), GameSide.calls("interLoaded"));
        assertEquals(Arrays.asList("rvLoaded[REWARDED, " + u2 + "]"), GameSide.calls("rvLoaded"));
        assertTrue(ZenSDKJNIBridge.isAdReadyNew(0));
        assertTrue(ZenSDKJNIBridge.isRvAdReady());
    }

    @Test
    public void showAdNewReportsThePlaceAndUnitWhenHiddenAndLoadsAgain() throws Exception {
        loadBoth();
        GameSide.calls.clear();

        ZenSDKJNIBridge.showAdNew(7);
        GameSide.idle();

        // Placement 7 appears only in interShown. After the ad is hidden a reload follows, so the
        // interstitial is ready again.
        assertEquals(Arrays.asList("interShow[INTER, " + u1 + "]", "interShown[INTER, 7, " + u1 + "]",
                "interLoaded[INTER, " + u1 + "]"), GameSide.calls("inter"));
        assertTrue(ZenSDKJNIBridge.isAdReadyNew(0));
    }

    @Test
    public void rewardVideoRewardsAFullViewOnly() throws Exception {
        loadBoth();
        GameSide.calls.clear();

        ZenSDKJNIBridge.showRewardVideo();
        GameSide.idle();
        // A full watch gives begin, finished, end and then a fresh load of the same unit.
        assertEquals(Arrays.asList("rvBegin[]", "rvFinished[]", "rvEnd[]", "rvLoaded[REWARDED, " + u2 + "]"),
                GameSide.calls("rv"));

        // Hidden before it was fully watched, as the SDK reports it.
        GameSide.calls.clear();
        // Calls the listener directly, with no reward callback between start and hide, so the view
        // counts as not full.
        AdMaxRvListener listener = new AdMaxRvListener(AdMaxManager.getInstance());
        MaxAd ad = new MaxAd() {
            public String getAdUnitId() { return u2; }
            public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
        };
        listener.onAdDisplayed(ad);
        listener.onRewardedVideoStarted(ad);
        listener.onAdHidden(ad);
        GameSide.idle();
        // rvNotFull takes the place of rvFinished, and the end and the reload still follow.
        assertEquals(Arrays.asList("rvBegin[]", "rvNotFull[]", "rvEnd[]", "rvLoaded[REWARDED, " + u2 + "]"),
                GameSide.calls("rv"));
    }

    @Test
    public void aRewardedAdThatFailsToDisplayEndsTheVideoAndLoadsAgain() throws Exception {
        setUpAds("{\"max_rv_unitId\":\"" + u2 + "\"}");
        GameSide.calls.clear();

        // No load was made before this show. The game still gets rvEnd, and a load of u2 starts.
        AdMaxManager.getInstance().getMaxRewardedAd().showAd();
        GameSide.idle();
        assertEquals(Arrays.asList("rvEnd[]", "rvLoaded[REWARDED, " + u2 + "]"), GameSide.calls("rv"));
    }

    @Test
    public void withoutNetworkLoadFailsAndIsTriedAgainThreeSecondsLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Replaces the default connected network with a disconnected Wi-Fi one, so both loads
        // fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        loadBoth();
        // Failures report a source tag, the unit id and, for the interstitial, an error code.
        assertEquals(Arrays.asList("interLoadFailed[maxAd, " + u1 + ", -1009]"), GameSide.calls("interLoad"));
        assertEquals(Arrays.asList("rvLoadFailed[adMaxRV, " + u2 + "]"), GameSide.calls("rvLoad"));
        assertFalse(ZenSDKJNIBridge.isAdReadyNew(0));

        shadowOf(cm).setActiveNetworkInfo(online);
        GameSide.calls.clear();
        // Worked timing: 2.9 s passes with no call. The next 0.1 s reaches 3 s, and both retried
        // loads succeed because the network is back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Collections.emptyList(), GameSide.calls);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("interLoaded[INTER, " + u1 + "]", "rvLoaded[REWARDED, " + u2 + "]"), GameSide.calls);
        assertTrue(ZenSDKJNIBridge.isAdReadyNew(0));
    }

    @Test
    public void aMissingUnitGivesNoAdAndConfigsThatAreNotJsonChangeNothing() throws Exception {
        // Only u1 is configured first. The unparsable configs in setUpAds must leave it in place,
        // so the interstitial still loads.
        callPrivate("initNewAdConfigs", "{\"max_ad_unitId\":\"" + u1 + "\"}");
        setUpAds("not json");
        ZenSDKJNIBridge.loadAdNew();
        GameSide.idle();
        assertEquals(Arrays.asList("interLoaded[INTER, " + u1 + "]"), GameSide.calls("interLoaded"));
        assertFalse(ZenSDKJNIBridge.isRvAdReady());
        // With no rewarded unit the video is never ready, and showing it yields no rv callback at
        // all.
        ZenSDKJNIBridge.showRewardVideo();
        GameSide.idle();
        assertEquals(Collections.emptyList(), GameSide.calls("rv"));

        // Running the @Before method again resets the manager and draws new ids partway through
        // the test.
        freshManager();
        setUpAds("{\"max_rv_unitId\":\"" + u2 + "\"}");
        ZenSDKJNIBridge.loadAdNew();
        GameSide.idle();
        assertEquals(Arrays.asList("rvLoaded[REWARDED, " + u2 + "]"), GameSide.calls);
        // With no interstitial unit only the rewarded ad loads, and showAdNew records nothing.
        assertFalse(ZenSDKJNIBridge.isAdReadyNew(0));
        ZenSDKJNIBridge.showAdNew(1);
        GameSide.idle();
        assertEquals(Collections.emptyList(), GameSide.calls("inter"));
    }

    @Test
    public void mediationDebuggerReachesTheSdkOnTheUiThread() throws Exception {
        ShadowLog.clear();
        // Called off the UI thread. No AppLovinSdk line exists after join, so the call was posted
        // to the main looper, and only idle runs it.
        Thread game = new Thread(AdMaxManager::showMediationDebugger);
        game.start();
        game.join();
        assertEquals(Collections.emptyList(), GameSide.log("AppLovinSdk"));
        GameSide.idle();
        assertTrue(GameSide.log("AppLovinSdk").get(0).startsWith("showMediationDebugger"));
    }
}
