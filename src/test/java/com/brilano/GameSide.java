/*
 * Stands in for the game's native side in Robolectric tests. Shadows replace the native callback
 * methods of the payment, JNI bridge, ad and social callback classes, and each call is turned into
 * a string in the shared static calls list. start clears that list and Robolectric's log, builds
 * Main through its lifecycle and drains the main looper, so a test sees only records made from
 * start-up on. calls(prefix) and log(tag) let tests assert on what arrived.
 */
package com.brilano;

import android.content.Intent;

import com.brilano.jni.WTCJNIBridge;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.social.facebook.ZenFacebookCallback;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenRvAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Plays the game's C++ side in tests: shadows of the native callbacks keep what they receive. */
public class GameSide {
    /**
     * Static and shared by every shadow; only start clears it, so records pile up across steps
     * until the next start.
     */
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        // Each entry is the name followed by the arguments in brackets: record("consume", 1, "ok")
        // gives consume[1, ok], and a call without arguments gives rvBegin[]; deepToString prints
        // arrays by content.
        calls.add(name + Arrays.deepToString(args));
    }

    /** Starts Main as Android does and runs its queued work. */
    public static Main start(Intent intent) {
        calls.clear();
        ShadowLog.clear();
        // setup() runs create, start, postCreate, resume and visible, and the idle that follows
        // then runs start-up work those steps posted to the looper.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        idle();
        return controller.get();
    }

    public static Main start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static void idle() {
        // Runs only tasks already due on the paused main looper; delayed tasks need idleFor, as
        // the permission tests use.
        shadowOf(getMainLooper()).idle();
    }

    /** The calls whose name starts with the prefix. */
    public static List<String> calls(String prefix) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // Matches on the whole record string, so a prefix such as fun[hideHelpShiftSession, ]
            // pins both the name and empty parameters.
            if (call.startsWith(prefix)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The Logcat messages written under a tag. */
    public static List<String> log(String tag) {
        List<String> found = new ArrayList<>();
        // Robolectric keeps these messages until ShadowLog.clear, which start calls, so a read
        // before start still sees what application creation logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }

    @Implements(ZenPaymentChannelManager.class)
    public static class Payment {
        @Implementation
        protected static void NativeDidCompletedTransaction(int result, String json) { record("transaction", result, json); }
        @Implementation
        protected static void NativeOnGetProductList(String json, String extraInfo) { record("products", json, extraInfo); }
        @Implementation
        protected static void NativeOnGetUnverifiedReceiptList(String json, String errorInfo) { record("unverified", json, errorInfo); }
        @Implementation
        protected static void NativeOnGetRecentHistoryReceiptList(String json, String errorInfo) { record("history", json, errorInfo); }
        @Implementation
        protected static void NativeOnConsumeTransaction(int result, String errorMsg) { record("consume", result, errorMsg); }
        @Implementation
        protected static void NativeOnPurchaseError(String errorMsg) { record("purchaseError", errorMsg); }
    }

    @Implements(WTCJNIBridge.class)
    public static class Bridge {
        @Implementation
        protected static void openAppByRewardKey(String key) { record("openAppByRewardKey", key); }
        @Implementation
        protected static void setUrlParameters(String params) { record("setUrlParameters", params); }
    }

    @Implements(ZenSDKJNIBridge.class)
    public static class FunCallback {
        @Implementation
        protected static void onNativeFunCallback(String funName, String paramJson) { record("fun", funName, paramJson); }
    }

    @Implements(ZenInterstitialAdListener.class)
    public static class Interstitial {
        @Implementation
        protected static void nativeShowAdSucceeded(String channel, int pos, String unitId, int[] loaded) { record("interShown", channel, pos, unitId); }
        @Implementation
        protected static void nativeShowAdFailed(String channel, int pos) { record("interShowFailed", channel, pos); }
        @Implementation
        protected static void nativeLoadAdSucceeded(String channel, String unitId, int loadTime, int priority) { record("interLoaded", channel, unitId); }
        @Implementation
        protected static void nativeLoadAdFailed(String channel, String unitId, String error) { record("interLoadFailed", channel, unitId, error); }
        @Implementation
        protected static void nativeOnAdClicked(String channel, String unitId, int flag) { record("interClicked", channel, unitId); }
        @Implementation
        protected static void nativeOnAdShow(String channel, String unitId) { record("interShow", channel, unitId); }
    }

    @Implements(ZenRvAdListener.class)
    public static class Rewarded {
        /**
         * Reward-video callbacks record only their name, or channel and unit id where given;
         * priority is dropped.
         */
        @Implementation
        protected static void OnRewardedVideoBegin() { record("rvBegin"); }
        @Implementation
        protected static void OnRewardedVideoEnd() { record("rvEnd"); }
        @Implementation
        protected static void OnRewardedVideoFinished() { record("rvFinished"); }
        @Implementation
        protected static void OnRewardedVideoFinishedWithoutFulView() { record("rvNotFull"); }
        @Implementation
        protected static void OnRewardedVideoLoadFailed(String channel, String unitId) { record("rvLoadFailed", channel, unitId); }
        @Implementation
        protected static void OnRewardedVideoLoadSucceeded(String channel, String unitId, int priority) { record("rvLoaded", channel, unitId); }
        @Implementation
        protected static void OnRewardedVideoClicked(String channel, String unitId) { record("rvClicked", channel, unitId); }
    }

    @Implements(ZenFacebookCallback.class)
    public static class Facebook {
        /**
         * The ptr argument is dropped from each record, so tests match on return code, message and
         * callback id only.
         */
        @Implementation
        protected static void nativeOnActionResult(long ptr, int retCode, String msg) { record("fbAction", retCode, msg); }
        @Implementation
        protected static void nativeOnGraphResult(long ptr, int retCode, String msg, int cbId) { record("fbGraph", retCode, msg, cbId); }
        @Implementation
        protected static void nativeOnShareResult(long ptr, int retCode, String msg) { record("fbShare", retCode, msg); }
    }
}
