/*
 * Drives the support manager and local notifications through the JNI bridge and
 * LocalNotification's static methods. Each test checks what was stored in the support preferences
 * file, Logcat messages, scheduled alarms, posted notifications and permission requests. Alarms
 * are read from the AlarmManager shadow of the activity LocalNotification holds, and permission
 * answers are fed back through the activity-result path the system uses. Only the FunCallback
 * shadow is installed, so fun records show the bridge callbacks.
 */
package com.brilano.localnotification;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brilano.GameSide;
import com.brilano.doublexcasino.R;
import com.brilano.worldtourcasino.Main;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torreno.helpshift.HelpShiftManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer support and local notifications, from the app started under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameSide.FunCallback.class})
public class SupportAndNotificationTest {
    // The notification permission these tests deny, grant and answer for.
    private static final String[] POST = {Manifest.permission.POST_NOTIFICATIONS};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences aihelp() {
        // The preferences file where the support code under test keeps user id, name, custom data,
        // push token and unread counts.
        return app().getSharedPreferences("aihelp_stand_in", Context.MODE_PRIVATE);
    }

    // Builds a map from alternating keys and values: map("a", "1", "b", "2") gives {a=1, b=2}, and
    // an odd count throws on the last key.
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The activity LocalNotification kept when its class was loaded. */
    private static Activity notifActivity() throws Exception {
        // Reads the private static field by reflection, so alarms are checked on the same activity
        // LocalNotification schedules with.
        Field f = LocalNotification.class.getDeclaredField("mActivity");
        f.setAccessible(true);
        return (Activity) f.get(null);
    }

    private static ShadowAlarmManager alarms(Activity a) {
        return shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void supportGetsUserAndPushTokenAndReportsTheSessionClose() throws Exception {
        // Checked before start: the init line built from the key, domain and app id string
        // resources is already logged by application creation, and start clears the log only
        // afterwards.
        assertTrue(GameSide.log("AIHelp").contains("init: appKey=" + app().getString(R.string.ai_help_api_key)
                + " domain=" + app().getString(R.string.ai_help_domain) + " appId=" + app().getString(R.string.ai_help_app_id)));
        GameSide.start();
        assertTrue(HelpShiftManager.getInstance().isInitialized());

        ZenSDKJNIBridge.loginHelpShift("7", "Ann", "ann@example.com");
        GameSide.idle();
        assertEquals("7", aihelp().getString("user_id", null));
        assertEquals("Ann", aihelp().getString("user_name", null));
        // The stored push token must equal the Firebase token, so login has fetched the token and
        // registered it.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), aihelp().getString("push_token", null));
        assertEquals("FIREBASE", aihelp().getString("push_platform", null));
        assertTrue(GameSide.log("AIHelp").contains("startUnreadMessageCountPolling: userId=7"));

        // user_pid and user_name set the identity, and the remaining entries become the custom
        // JSON; each support screen shown adds one hideHelpShiftSession record with empty
        // parameters.
        ZenSDKJNIBridge.showConversation(map("user_pid", "42", "user_name", "Bob", "vip", "3"));
        GameSide.idle();
        assertEquals("42", aihelp().getString("user_id", null));
        assertEquals("Bob", aihelp().getString("user_name", null));
        assertEquals("{\"vip\":\"3\"}", aihelp().getString("user_custom_data", null));
        assertEquals(1, GameSide.calls("fun[hideHelpShiftSession, ]").size());

        ZenSDKJNIBridge.showHelpShiftFAQs(map("user_pid", "43", "user_name", "Cy"));
        GameSide.idle();
        assertEquals("43", aihelp().getString("user_id", null));
        assertEquals(2, GameSide.calls("fun[hideHelpShiftSession, ]").size());

        ZenSDKJNIBridge.logoutHelpShift();
        GameSide.idle();
        assertNull(aihelp().getString("user_id", null));

        // The argument is in seconds and the log shows new Date(seconds × 1000), so 1700000000 is
        // logged from 1700000000000 ms.
        ZenSDKJNIBridge.addHelpShiftPropertyDate("last_pay", 1700000000);
        GameSide.idle();
        assertTrue(GameSide.log("Help_AiHelp_Manager").contains("addPropertyDate: last_pay | " + new Date(1700000000000L)));
    }

    @Test
    public void supportUserDefaultsAndUnreadCount() throws Exception {
        GameSide.start();
        // Without user_pid and user_name: the default id and a name made from it; every entry is custom data.
        ZenSDKJNIBridge.showConversation(map("vip", "3"));
        GameSide.idle();
        assertEquals("123456", aihelp().getString("user_id", null));
        assertEquals("Player123456", aihelp().getString("user_name", null));
        assertEquals("{\"vip\":\"3\"}", aihelp().getString("user_custom_data", null));

        // The unread count polled at login is kept; showing the support screen clears it.
        aihelp().edit().putInt("unread_8", 2).commit();
        ZenSDKJNIBridge.loginHelpShift("8", "Dee", "");
        GameSide.idle();
        // The key unread_8 joins the prefix and user id 8, so the stored 2 is the count for this
        // login.
        assertEquals(2, HelpShiftManager.getNotificationCount());
        ZenSDKJNIBridge.showHelpShiftFAQs(map("user_pid", "8"));
        GameSide.idle();
        assertEquals(0, HelpShiftManager.getNotificationCount());
    }

    @Test
    public void notificationsScheduledPostedAndUnscheduled() throws Exception {
        GameSide.start();
        Activity a = notifActivity();
        ShadowAlarmManager alarms = alarms(a);
        // Taken before scheduling so the trigger can be bracketed: no earlier than before + 60000
        // ms and no later than now + 60000 ms.
        long before = ShadowSystem.currentTimeMillis();
        LocalNotification.scheduleNotification(60, "Spin now", "Bonus", 3);
        GameSide.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= ShadowSystem.currentTimeMillis() + 60000);
        // Request codes are expected to be 1000 plus the badge, 3 giving 1003 and 4 giving 1004,
        // so each badge has its own PendingIntent.
        assertEquals(1003, shadowOf(alarm.operation).getRequestCode());
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Spin now", sent.getStringExtra("alertText"));
        assertEquals("Bonus", sent.getStringExtra("alertAction"));
        assertEquals(3, sent.getIntExtra("badgeNumber", -1));

        LocalNotification.scheduleNotificationLocalInfo(120, "Gift", "Open", 4, "gift_7");
        GameSide.idle();
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
        assertEquals(2, all.size());
        // The two alarms are told apart by trigger time, since 120 s falls later than 60 s.
        ShadowAlarmManager.ScheduledAlarm info = all.get(0).triggerAtTime > all.get(1).triggerAtTime ? all.get(0) : all.get(1);
        assertEquals(1004, shadowOf(info.operation).getRequestCode());
        assertEquals("gift_7", shadowOf(info.operation).getSavedIntent().getStringExtra("localInfo"));

        // The alarm reaches the receiver, which posts notification 4; its tap opens Main with the URL.
        alarms.fireAlarm(info);
        GameSide.idle();
        // The notification id is the badge number, 4.
        Notification n = notifications(app()).getNotification(4);
        assertEquals("Open", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gift", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("my_channel_id_01", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        assertEquals("localInfo://?localInfo=gift_7", tap.getDataString());

        // Unscheduling must remove both alarms and every posted notification.
        LocalNotification.unscheduleNotification();
        GameSide.idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications(app()).size());
    }

    @Test
    public void receiverWithoutLocalInfoOrBadge() {
        // The receiver is called directly with the application context, with no activity started.
        LocalNotificationReceiver receiver = new LocalNotificationReceiver();
        Intent plain = new Intent(app(), LocalNotificationReceiver.class)
                .putExtra("alertText", "t").putExtra("alertAction", "a").putExtra("badgeNumber", 5);
        receiver.onReceive(app(), plain);
        // Without localInfo the tap intent carries no data URI.
        assertNull(shadowOf(notifications(app()).getNotification(5).contentIntent).getSavedIntent().getData());

        // After a second call with badge -1, only one notification is present.
        receiver.onReceive(app(), new Intent(plain).putExtra("badgeNumber", -1));
        assertEquals(1, notifications(app()).size());
    }

    /** Answers the pending permission request as the system does, through the activity result. */
    private static void answer(Activity a, int... results) {
        // Reuses the code of the last request so the activity matches the answer to it.
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        // No results means an interrupted request, with null data and RESULT_CANCELED; otherwise
        // names and results travel in the extras the framework uses for permission results.
        Intent data = results.length == 0 ? null : new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", POST)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // This who string routes the result to the activity's permission handling, which calls
        // onRequestPermissionsResult.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", code, results.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void permissionAskedAndItsAnswerHandedOn() throws Exception {
        // Denied before start, so the start-up registration has to ask the system.
        shadowOf(app()).denyPermissions(POST);
        GameSide.start();
        Activity a = notifActivity();
        // Kept for an identity comparison that shows whether a new request was made.
        Object before = shadowOf(a).getLastRequestedPermission();
        // The delayed registration at start asks the system.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(before != shadowOf(a).getLastRequestedPermission());
        assertEquals(POST[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, LocalNotification.isNotificationOpen());
        // The denial reaches the callback, which logs the fail message under the LocalNotification
        // tag.
        answer(a, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("Fetching FCM notify permission fail"), GameSide.log("LocalNotification"));

        // A fresh registration makes a new request, answered granted after the shadow grants the
        // permission.
        LocalNotification.registerNotification();
        GameSide.idle();
        shadowOf(app()).grantPermissions(POST);
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(GameSide.log("LocalNotification").contains("Fetching FCM notify permission pass"));
        // isNotificationOpen reports 1 once the permission is granted, after 0 while it was
        // denied.
        assertEquals(1, LocalNotification.isNotificationOpen());
    }

    @Test
    public void permissionRules() throws Exception {
        shadowOf(app()).denyPermissions(POST);
        GameSide.start();
        Activity a = notifActivity();
        LocalNotification.registerNotification();
        GameSide.idle();
        // An answer under another request code is not taken for this request.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode + 1, POST,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(GameSide.log("LocalNotification").isEmpty());
        // An interrupted request (no answer data) forbids.
        answer(a);
        assertEquals(Arrays.asList("Fetching FCM notify permission fail"), GameSide.log("LocalNotification"));

        // Granted already: passes without asking.
        shadowOf(app()).grantPermissions(POST);
        Object last = shadowOf(a).getLastRequestedPermission();
        LocalNotification.registerNotification();
        GameSide.idle();
        // The same request object means registration passed without a new system request.
        assertTrue(last == shadowOf(a).getLastRequestedPermission());
        assertTrue(GameSide.log("LocalNotification").contains("Fetching FCM notify permission pass"));
    }
}
