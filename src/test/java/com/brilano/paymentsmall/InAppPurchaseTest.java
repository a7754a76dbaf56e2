/*
 * Drives in-app purchases end to end under Robolectric, with GameSide.Payment as a shadow. Each
 * test starts the game through GameSide.start, calls the game-facing ZenSDKJNIBridge methods, and
 * idles with GameSide.idle so queued work runs. It then compares the strings recorded in
 * GameSide.calls for the game's callbacks. Owned purchases are set up as JSON records in a
 * shared-preferences store, and purchase updates are pushed straight into the selected Google Play
 * channel, which is read from ZenPaymentChannelManager by reflection. The manager is a singleton,
 * so it is destroyed after every test.
 */
package com.brilano.paymentsmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brilano.GameSide;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.payment.ZenPaymentChannelGooglePlay;
import com.brilano.thirdparty.R;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app purchases from the game's ZenSDKJNIBridge calls to ZenPaymentChannelManager's natives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.Payment.class})
public class InAppPurchaseTest {
    // Product IDs shared by the tests; COINS1 and COINS3 are recorded with type inapp and VIP with
    // type subs wherever the tests own them.
    static final String COINS1 = "com.brilano.doublexcasino.coins1";
    static final String COINS3 = "com.brilano.doublexcasino.coins3";
    static final String VIP = "com.brilano.doublexcasino.vip.sub";

    @After
    public void endPayments() {
        // As Main's destroy does, so the next start sets up one channel anew.
        ZenPaymentChannelManager.getInstance().onDestory();
    }

    // Every helper uses this one store. own writes purchases into it, acknowledged reads them
    // back, and a successful consume removes a token's entry, as consumeReportsEachTokenOnce
    // checks.
    static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("billingclient_standin", Context.MODE_PRIVATE);
    }

    /** Writes an owned purchase into the billing stand-in's store; returns its original JSON. */
    static String own(String token, String type, String productId, int state, boolean acknowledged) throws JSONException {
        // Each record is keyed by its token and wraps the product type, a signature of "sig-" plus
        // the token, and the purchase JSON as originalJson. Because commit writes synchronously,
        // the record is in place before the next bridge call.
        String json = purchaseJson(token, productId, state, acknowledged);
        store().edit().putString(token, new JSONObject().put("productType", type).put("signature", "sig-" + token)
                .put("originalJson", json).toString()).commit();
        return json;
    }

    // Builds the purchase JSON that the billing Purchase class parses. The order ID is "GPA." plus
    // the token, so token tokC gives GPA.tokC, which is the purchaseId that transactions and
    // unverified receipts carry.
    static String purchaseJson(String token, String productId, int state, boolean acknowledged) throws JSONException {
        return new JSONObject().put("orderId", "GPA." + token).put("productId", productId).put("purchaseToken", token)
                .put("purchaseState", state).put("acknowledged", acknowledged).toString();
    }

    // Reads the acknowledged flag from the stored originalJson, so a test can see whether the code
    // under test rewrote the record. The token must still be stored.
    static boolean acknowledged(String token) throws JSONException {
        return new JSONObject(new JSONObject(store().getString(token, null)).getString("originalJson")).getBoolean("acknowledged");
    }

    // The receipt form the game receives in transactions and receipt lists; the tests expect an
    // empty purchaseId for history entries and for the owned purchase sent after
    // ITEM_ALREADY_OWNED.
    static JSONObject receipt(String purchaseId, String productId, String json, String signature) throws JSONException {
        return new JSONObject().put("purchaseId", purchaseId).put("productId", productId).put("receipt", json).put("signature", signature);
    }

    // One entry of the product list the game receives. The tests pass error as the number 0 for a
    // found product, and as the string "1" with empty fields for an unknown one; extraInfo echoes
    // the request tag.
    static JSONObject product(String id, String title, String description, Object price, Object error, String extra) throws JSONException {
        return new JSONObject().put("productId", id).put("title", title).put("description", description).put("price", price)
                .put("error", error).put("extraInfo", extra);
    }

    // Reads the manager's private selected channel. The cast holds only when Google Play is the
    // channel GameSide.start selected, as every caller here expects.
    static ZenPaymentChannelGooglePlay channel() throws Exception {
        Field f = ZenPaymentChannelManager.class.getDeclaredField("m_selected_channel");
        f.setAccessible(true);
        return (ZenPaymentChannelGooglePlay) f.get(ZenPaymentChannelManager.getInstance());
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    // Returns the calls that GameSide.calls(prefix) picks out, then clears the whole list, not
    // only those calls. The next assertion in the test therefore sees only calls made after this
    // one.
    static List<String> take(String prefix) {
        List<String> found = GameSide.calls(prefix);
        GameSide.calls.clear();
        return found;
    }

    @Test
    public void productsInfoListsTheCatalogsProducts() throws Exception {
        GameSide.start();
        // The unknown ID in the middle is dropped from a list that also has known products. The
        // answer holds only COINS1 and COINS3, each tagged with the request string req.
        ZenSDKJNIBridge.GetProductsInfo("[\"" + COINS1 + "\",\"com.brilano.doublexcasino.none\",\"" + COINS3 + "\"]", "req");
        GameSide.idle();
        JSONArray found = new JSONArray()
                .put(product(COINS1, "Pile of Coins", "A pile of casino coins.", "$0.99", 0, "req"))
                .put(product(COINS3, "Chest of Coins", "A chest of casino coins.", "$19.99", 0, "req"));
        assertEquals(Arrays.asList("products[" + found + ", req]"), take("products"));

        // When no ID is known, one entry still comes back, with empty fields and error "1".
        ZenSDKJNIBridge.GetProductsInfo("[\"com.brilano.doublexcasino.none\"]", "req2");
        GameSide.idle();
        JSONArray none = new JSONArray().put(product("", "", "", "", "1", "req2"));
        assertEquals(Arrays.asList("products[" + none + ", req2]"), take("products"));

        // A list with a subscription is asked for as subscriptions.
        ZenSDKJNIBridge.GetProductsInfo("[\"" + VIP + "\"]", "req3");
        GameSide.idle();
        JSONArray vip = new JSONArray().put(product(VIP, "VIP Club", "Weekly VIP bonus coins.", "$2.99", 0, "req3"));
        assertEquals(Arrays.asList("products[" + vip + ", req3]"), take("products"));
    }

    @Test
    public void purchaseReportsUnpaidAndPaidResults() throws Exception {
        GameSide.start();
        // With nothing bought, the first attempt is reported as code 1 with an error object whose
        // errorCode is also 1.
        ZenSDKJNIBridge.Purchase(COINS1);
        GameSide.idle();
        assertEquals(Arrays.asList("transaction[1, {\"subErrType\":0,\"errorCode\":1}]"), take("transaction"));

        // Two purchases arrive in one OK update; each one produces its own code-0 transaction, in
        // the order given.
        String coins = own("tokC", "inapp", COINS1, Purchase.PurchaseState.PURCHASED, false);
        String vip = own("tokV", "subs", VIP, Purchase.PurchaseState.PURCHASED, false);
        channel().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Arrays.asList(new Purchase(coins, "sig-tokC"), new Purchase(vip, "sig-tokV")));
        GameSide.idle();
        assertEquals(Arrays.asList("transaction[0, " + receipt("GPA.tokC", COINS1, coins, "sig-tokC") + "]",
                "transaction[0, " + receipt("GPA.tokV", VIP, vip, "sig-tokV") + "]"), take("transaction"));
        // Only the subscription is acknowledged when it arrives; the one-time coin purchase is
        // not.
        assertTrue(acknowledged("tokV"));
        assertFalse(acknowledged("tokC"));
    }

    @Test
    public void purchaseUpdatesOfOtherKinds() throws Exception {
        GameSide.start();
        // Already owned: the error, then the owned one from the history of the last product asked for.
        String coins = own("tokC", "inapp", COINS3, Purchase.PurchaseState.PURCHASED, false);
        // Whatever the purchase call itself records is cleared, so only the answers to the update
        // are compared.
        ZenSDKJNIBridge.Purchase(COINS3);
        GameSide.idle();
        GameSide.calls.clear();
        // A null purchase list with ITEM_ALREADY_OWNED gives the error (code 7) first, then the
        // owned COINS3 purchase.
        channel().onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        GameSide.idle();
        assertEquals(Arrays.asList("transaction[7, {\"subErrType\":0,\"errorCode\":7}]",
                "transaction[0, " + receipt("", COINS3, coins, "sig-tokC") + "]"), take("transaction"));

        // A failure naming purchases: one error per purchase; a pending purchase gives no result.
        Purchase pending = new Purchase(purchaseJson("tokP", COINS1, 2, false), "sig-tokP");
        // The cancel naming one purchase yields a single error whose subErrType is 1. The OK
        // update for that same purchase, in state 2, adds nothing, so only one transaction is
        // recorded.
        channel().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), Collections.singletonList(pending));
        channel().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(pending));
        GameSide.idle();
        assertEquals(Arrays.asList("transaction[1, {\"subErrType\":1,\"errorCode\":1}]"), take("transaction"));
    }

    @Test
    public void consumeReportsEachTokenOnce() throws Exception {
        GameSide.start();
        own("tokC", "inapp", COINS1, Purchase.PurchaseState.PURCHASED, true);
        // Both consumes are sent before idling. Only the first is answered, because the second
        // arrives while the first is still unanswered.
        ZenSDKJNIBridge.Consume("tokC");
        ZenSDKJNIBridge.Consume("tokC");
        GameSide.idle();
        assertEquals(Arrays.asList("consume[0, ]"), take("consume"));
        // A successful consume removes the token's record from the store.
        assertFalse(store().contains("tokC"));

        // Once answered, the token may be sent again: now it is not owned.
        ZenSDKJNIBridge.Consume("tokC");
        GameSide.idle();
        // The call's code is 1, and its error carries errorCode 8, which is the billing
        // ITEM_NOT_OWNED code.
        assertEquals(Arrays.asList("consume[1, {\"errorCode\":8}]"), take("consume"));
    }

    @Test
    public void receiptListsGiveTheOwnedPurchases() throws Exception {
        GameSide.start();
        // With nothing owned, both lists come back empty, and so does the second field of each
        // call. take("") collects every recorded call.
        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        ZenSDKJNIBridge.GetRecentHistoryReceiptList();
        GameSide.idle();
        assertEquals(Arrays.asList("unverified[, ]", "history[, ]"), take(""));

        // One acknowledged purchase appears in both lists, but only the unverified list carries
        // the order ID as purchaseId.
        String coins = own("tokC", "inapp", COINS1, Purchase.PurchaseState.PURCHASED, true);
        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        ZenSDKJNIBridge.GetRecentHistoryReceiptList();
        GameSide.idle();
        assertEquals(Arrays.asList(
                "unverified[" + new JSONArray().put(receipt("GPA.tokC", COINS1, coins, "sig-tokC")) + ", ]",
                "history[" + new JSONArray().put(receipt("", COINS1, coins, "sig-tokC")) + ", ]"), take(""));
    }

    @Test
    public void unverifiedListKeepsOutPendingAndAcknowledgesSubscriptions() throws Exception {
        GameSide.start();
        // Owns a pending one-time purchase (state 2) and an unacknowledged subscription. The
        // unverified list leaves out both, while history lists only the pending coin purchase.
        String pending = own("tokP", "inapp", COINS1, 2, false);
        own("tokV", "subs", VIP, Purchase.PurchaseState.PURCHASED, false);
        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        ZenSDKJNIBridge.GetRecentHistoryReceiptList();
        GameSide.idle();
        assertEquals(Arrays.asList("unverified[, ]",
                "history[" + new JSONArray().put(receipt("", COINS1, pending, "sig-tokP")) + ", ]"), take(""));
        // Asking for the lists acknowledges the subscription as a side effect.
        assertTrue(acknowledged("tokV"));
    }

    @Test
    public void serviceIsValidAndReconnects() throws Exception {
        GameSide.start();
        // After start the service counts as valid, and a reconnect over a live connection reports
        // no purchaseError.
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        ZenSDKJNIBridge.reconnectService();
        GameSide.idle();
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        assertEquals(Collections.emptyList(), GameSide.calls("purchaseError"));

        // A connection that fails is reported to the game.
        Field client = ZenPaymentChannelGooglePlay.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        ((BillingClient) client.get(channel())).endConnection();
        ZenSDKJNIBridge.reconnectService();
        GameSide.idle();
        assertEquals(Arrays.asList("purchaseError[{\"type\":\"connect\",\"errorCode\":-1}]"), GameSide.calls("purchaseError"));
    }

    @Test
    public void purchaseWithoutPaymentsOrChannelFails() throws Exception {
        // Builds a config that selects Google Play without setting enable. The running channel is
        // destroyed before this config replaces it.
        Main main = GameSide.start();
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.context = main;
        ZenPaymentChannelConfigGooglePlay google = new ZenPaymentChannelConfigGooglePlay();
        google.selected = true;
        config.AddChannelConfig(google);
        ZenPaymentChannelManager.getInstance().onDestory();
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
        // Before enable is set, a purchase fails at once with code 1 and the reason as plain text.
        ZenSDKJNIBridge.Purchase(COINS1);
        GameSide.idle();
        assertEquals(Arrays.asList("transaction[1, payment is not enabled]"), take("transaction"));

        // Enabled, but with no channel selected, the service is not valid. A purchase then shows
        // an error dialog with the app's error title and button, and also reports code 2.
        config.enable = true;
        google.selected = false;
        ZenPaymentChannelManager.getInstance().onDestory();
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
        assertFalse(ZenSDKJNIBridge.isPurchaseServiceValid());
        ZenSDKJNIBridge.Purchase(COINS1);
        GameSide.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.error_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(Arrays.asList("transaction[2, no payment channel]"), take("transaction"));
    }
}
