/*
 * Runs the app start under Robolectric, with GameSide.Bridge installed as a shadow. The launcher
 * activity is found through the package manager the way the system finds it, then set up, and its
 * main looper is advanced three seconds. The test then checks the state of each SDK and tears the
 * activity down. A second test sets sandbox metadata before GameSide.start and expects a toast.
 */
package com.brilano.worldtourcasino;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.adjust.sdk.Adjust;
import com.brilano.GameSide;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.platform.PlatformController;
import com.facebook.FacebookSdk;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torreno.helpshift.HelpShiftManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the Application from the manifest, then the launcher activity, resumed, its
 * queued work run, the log printed, then paused, stopped and destroyed. Also the test of the app start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.Bridge.class})
public class AppStartTest {

    @BeforeClass
    public static void printLog() {
        // Sends the android.util.Log output that Robolectric captures to stdout, for every test in
        // the class.
        ShadowLog.stream = System.out;
    }

    @Test
    public void appStartsAsAndroidStartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the activity that answers MAIN/LAUNCHER in this package, so the manifest
        // decides the class. If the manifest has none, launcher is null and the next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // The launch intent becomes the activity's intent, and setup() drives create, start,
        // postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherClass, launch).setup();
        Activity main = controller.get();
        // Advances the paused main looper's clock by three seconds and runs every task posted or
        // delayed up to then, before any state is checked.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(HelpShiftManager.getInstance().isInitialized());
        // firebaseToken is private, so reflection reads it to compare it with the token
        // FirebaseMessaging reports.
        Field token = HelpShiftManager.class.getDeclaredField("firebaseToken");
        token.setAccessible(true);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token.get(HelpShiftManager.getInstance()));
        assertEquals("google", PlatformController.getCurrentPlatform());
        assertNotNull(Adjust.getAdid());
        assertTrue(ZenPaymentChannelManager.getInstance().isPurchaseServiceValid());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Outside the sandbox environment no toast is expected.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        // ShadowProcess records the kill instead of ending the JVM, so the test can assert that
        // teardown killed this process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sandboxEnvironmentShowsAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package's metadata in place, so code that reads GameEnvironment from the
        // application metadata during GameSide.start sees sandbox.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GameEnvironment", "sandbox");
        GameSide.start();
        assertEquals("Adjust is in SandBox", ShadowToast.getTextOfLatestToast());
    }
}
