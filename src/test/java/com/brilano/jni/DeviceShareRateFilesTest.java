/*
 * Starts Main under Robolectric and calls the JNI bridge entry points as the native side would,
 * checking the values they return and the intents, dialogs, clipboard contents and callbacks they
 * cause. Only the FunCallback shadow is installed, so the bridge's onNativeFunCallback calls land
 * in GameSide.calls as fun[...] records. The file test needs no activity and works in a JUnit
 * temporary folder. Two helpers build a mobile NetworkInfo with a subtype name and read a file
 * back as UTF-8.
 */
package com.brilano.jni;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adjust.sdk.Adjust;
import com.brilano.GameSide;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenFileManager;
import com.brilano.zensdk.ZenPackageInfo;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device and app facts, sharing and clipboard, store, rating and links, and files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.FunCallback.class})
public class DeviceShareRateFilesTest {
    // Package the app under test is built with; the share URI authority and every store link are
    // expected to contain it.
    private static final String PKG = "com.brilano.doublexcasino";

    // A fresh folder for each test, deleted afterwards, so the file operations never touch the
    // app's own storage.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deviceAndAppFacts() throws Exception {
        Main main = GameSide.start();
        // Written after start, so the next assertion holds only if getAndroidId reads the setting
        // at call time rather than at start-up.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", ZenSDKJNIBridge.getAndroidId());
        assertEquals(PKG, ZenSDKJNIBridge.getPackageName());
        assertEquals(PKG, WTCJNIBridge.getPackageName());
        ZenPackageInfo info = ZenSDKJNIBridge.FetchPackageInfo();
        // ZenPackageInfo carries the version code as the string "30", while WTCJNIBridge returns
        // the int 30; both must match the build, as must the version name.
        assertEquals("30", info.VersionCode);
        assertEquals("1.2.8", info.VersionName);
        assertEquals("1.2.8", WTCJNIBridge.getVersionName());
        assertEquals(30, WTCJNIBridge.getVersionCode());
        assertEquals("Casino", WTCJNIBridge.getAppDisplayName());
        // These checks answer 1 or 0 rather than a boolean: the app's own package gives 1 and an
        // unknown package gives 0.
        assertEquals(1, WTCJNIBridge.isAppInstalled(PKG));
        assertEquals(0, WTCJNIBridge.isAppInstalled("com.example.absent"));
        // The path names a bundled config file expected to exist; a sibling name that does not
        // exist gives 0.
        assertEquals(1, WTCJNIBridge.IsFileExist("res_doublex/config/defaultConfig_v2.json"));
        assertEquals(0, WTCJNIBridge.IsFileExist("res_doublex/config/absent.json"));
        assertEquals(main.getResources().getDisplayMetrics().densityDpi, WTCJNIBridge.getDPI());
        assertEquals("YOUR_BUGLY_APP_ID", WTCJNIBridge.getBuglyAppId());
        // Compared with Adjust.getAdid and also required to be non-empty, so an empty id from both
        // sides would still fail.
        assertEquals(Adjust.getAdid(), ZenSDKJNIBridge.getAdjustId());
        assertTrue(ZenSDKJNIBridge.getAdjustId().length() > 0);
        assertTrue(ZenSDKJNIBridge.isNetworkConnected());
    }

    @Test
    public void gaidArrivesAfterOnStart() throws Exception {
        // Clears the cached static advertising info by reflection, so a value left by an earlier
        // test cannot satisfy the checks below.
        Field adInfo = ZenSDK.class.getDeclaredField("mAdInfo");
        adInfo.setAccessible(true);
        adInfo.set(null, null);
        // Only create runs here, so the empty GAID shows that nothing is fetched before onStart.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        GameSide.idle();
        assertEquals("", ZenSDKJNIBridge.getGaid());

        controller.start();
        // The id arrives asynchronously, so the loop polls for up to five seconds, sleeping 10 ms
        // and draining the looper each round; on timeout the GAID stays empty and the final
        // assertion fails.
        long end = System.currentTimeMillis() + 5000;
        while (ZenSDKJNIBridge.getGaid().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            GameSide.idle();
        }
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(controller.get()).getId(), ZenSDKJNIBridge.getGaid());
    }

    @Test
    public void networkAndCellTypes() {
        Main main = GameSide.start();
        // The shadow lets the test set the active network and the info for each type that the
        // bridge reads.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
        // Mobile is disconnected while Wi-Fi is active, so the type is wifi and the cell type
        // reads unknown.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, cell(0, "", NetworkInfo.State.DISCONNECTED));
        assertEquals("wifi", WTCJNIBridge.getNetworkType());
        assertEquals("unknown", WTCJNIBridge.getCellType());

        // Wi-Fi is marked disconnected before the mobile cases, so only the cell network counts
        // below.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Each row is subtype, subtype name and expected class; the last two rows share
        // NETWORK_TYPE_UNKNOWN, so WCDMA must map to 3g by its name while the name UNKNOWN stays
        // unknown.
        String[][] cases = {
                {"" + TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", "2g"},
                {"" + TelephonyManager.NETWORK_TYPE_UMTS, "UMTS", "3g"},
                {"" + TelephonyManager.NETWORK_TYPE_LTE, "LTE", "4g"},
                {"" + TelephonyManager.NETWORK_TYPE_UNKNOWN, "WCDMA", "3g"},
                {"" + TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOWN", "unknown"},
        };
        for (String[] c : cases) {
            NetworkInfo cell = cell(Integer.parseInt(c[0]), c[1], NetworkInfo.State.CONNECTED);
            cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, cell);
            cm.setActiveNetworkInfo(cell);
            assertEquals("cell", WTCJNIBridge.getNetworkType());
            // The row itself is the assertion message, so a failure names the case that broke.
            assertEquals(Arrays.toString(c), c[2], WTCJNIBridge.getCellType());
        }

        // With no active network the type is noconn, the cell type unknown and isNetworkConnected
        // false.
        cm.setActiveNetworkInfo(null);
        assertEquals("noconn", WTCJNIBridge.getNetworkType());
        assertEquals("unknown", WTCJNIBridge.getCellType());
        assertFalse(ZenSDKJNIBridge.isNetworkConnected());
    }

    @Test
    public void shareOpensAChooserAroundSend() throws Exception {
        Main main = GameSide.start();
        // Arbitrary bytes written as shot.png in the files folder; the provider must hand back
        // exactly these.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(main.getFilesDir(), "shot.png").toPath(), image);
        // share is not public, so reflection with setAccessible calls it the way the native side
        // would.
        Method share = ZenSDKJNIBridge.class.getDeclaredMethod("share", String.class);
        share.setAccessible(true);
        // The JSON gives title, content, url and image name, the fields the send intent is built
        // from.
        share.invoke(null, "{\"title\":\"Win\",\"content\":\"Join me\",\"url\":\"https://example.com/g\",\"image\":\"shot.png\"}");
        GameSide.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Win", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The title becomes the subject, and content and URL are joined by a newline into the
        // text.
        assertEquals("Join me\nhttps://example.com/g", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://" + PKG + "/shot.png"), stream);
        try (InputStream in = main.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(image, in.readAllBytes());
        }
        // getType goes through ZenShareProvider.getType, which maps the png extension to an image
        // MIME type.
        assertTrue(main.getContentResolver().getType(stream).startsWith("image/"));

        // Empty title and image names leave out the subject and stream extras entirely.
        share.invoke(null, "{\"title\":\"\",\"content\":\"c\",\"url\":\"u\",\"image\":\"\"}");
        GameSide.idle();
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));

        // Text that does not parse as JSON starts no activity at all.
        share.invoke(null, "not json");
        GameSide.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clipboardWrittenAndReadBack() {
        Main main = GameSide.start();
        // Each call posts its work to the main looper, so idle runs it, and its fun callback,
        // before the next step.
        WTCJNIBridge.setClipBoard("x");
        GameSide.idle();
        WTCJNIBridge.getClipBoard();
        GameSide.idle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Setting reports result 1 and getting reports the text, in that order.
        assertEquals(Arrays.asList("fun[onSetClipBoard, {\"result\":1}]", "fun[onGetClipBoard, {\"result\":\"x\"}]"),
                GameSide.calls("fun"));

        // The ZenSDK pasteboard pair reads its own write without a looper run.
        ZenSDK.setPasteboard("y");
        assertEquals("y", ZenSDK.getPasteboard());
    }

    @Test
    public void rateDialogAndStoreLinks() {
        Main main = GameSide.start();
        // launchRate shows an alert dialog; its positive button opens the market URI for this
        // package.
        WTCJNIBridge.launchRate();
        GameSide.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameSide.idle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + PKG, rate.getDataString());

        // The started app reports google, so PlatformController takes its non-amazon branch.
        assertEquals("google", WTCJNIBridge.getPlatformName());
        // The activity starts without an idle, so openAppLink runs on the calling thread.
        WTCJNIBridge.openAppLink();
        assertEquals("market://details?id=" + PKG, shadowOf(main).getNextStartedActivity().getDataString());
        WTCJNIBridge.openURL("https://example.com/news");
        Intent url = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());
        // The web link is the fixed https Play Store form, unlike the market: URI opened above.
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, WTCJNIBridge.getAppHttplink());
    }

    @Test
    public void filesMadeCopiedMovedAndRemoved() throws Exception {
        String dir = new File(tmp.getRoot(), "a/b").getPath();
        // createDirectory makes missing parents and still returns true when the directory already
        // exists.
        assertTrue(ZenFileManager.createDirectory(dir));
        assertTrue(ZenFileManager.createDirectory(dir));
        assertTrue(ZenFileManager.fileExistsAtPath(dir));

        File src = tmp.newFile("src.txt");
        Files.write(src.toPath(), "one".getBytes(StandardCharsets.UTF_8));
        File dst = new File(dir, "dst.txt");
        // A copy without overwrite succeeds while dst is absent.
        assertTrue(ZenFileManager.copyFile(src.getPath(), dst.getPath(), false));
        assertEquals("one", read(dst));
        Files.write(src.toPath(), "two".getBytes(StandardCharsets.UTF_8));
        // A second copy without overwrite fails and keeps the old content; with overwrite it
        // replaces it.
        assertFalse(ZenFileManager.copyFile(src.getPath(), dst.getPath(), false));
        assertEquals("one", read(dst));
        assertTrue(ZenFileManager.copyFile(src.getPath(), dst.getPath(), true));
        assertEquals("two", read(dst));

        File other = tmp.newFile("other.txt");
        Files.write(other.toPath(), "three".getBytes(StandardCharsets.UTF_8));
        // moveFile follows the same rule: it returns false without overwrite when dst exists, and
        // after a successful move the source is gone.
        assertFalse(ZenFileManager.moveFile(other.getPath(), dst.getPath(), false));
        assertEquals("two", read(dst));
        assertTrue(ZenFileManager.moveFile(other.getPath(), dst.getPath(), true));
        assertEquals("three", read(dst));
        assertFalse(ZenFileManager.fileExistsAtPath(other.getPath()));

        // Removing a file that is already gone also returns true.
        assertTrue(ZenFileManager.removeFile(dst.getPath()));
        assertFalse(ZenFileManager.fileExistsAtPath(dst.getPath()));
        assertTrue(ZenFileManager.removeFile(dst.getPath()));
    }

    /** A mobile network as Android reports it: a subtype and its name. */
    private static NetworkInfo cell(int subtype, String subtypeName, NetworkInfo.State state) {
        // DetailedState is looked up by the State name; CONNECTED and DISCONNECTED, the values
        // used here, exist in both enums.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_MOBILE, subtype, true, state);
        // newInstance takes no subtype name, so the private field is set by reflection for the
        // bridge to read through getSubtypeName.
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 so it can be compared with the strings written.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
