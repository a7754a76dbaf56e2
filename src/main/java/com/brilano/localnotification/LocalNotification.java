/*
 * Schedules, cancels and permission-gates local notifications, doing the work on the UI thread of
 * the activity held in mActivity. Each schedule call builds a broadcast PendingIntent to
 * LocalNotificationReceiver with request code badgeNumber + 1000 and sets an RTC wake-up alarm for
 * that many seconds ahead. Unscheduling clears shown notifications and cancels the alarms for
 * badge numbers 0 to 31. Requests for POST_NOTIFICATIONS go through PermissionsUtils, and their
 * outcome is only logged.
 */
package com.brilano.localnotification;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.brilano.log.MyLog;
import com.brilano.premission.PermissionsUtils;
import com.brilano.worldtourcasino.BaseMain;

public class LocalNotification
{

	private static final String TAG = "LocalNotification";
	/**
	 * Captured once when the class is first loaded, so BaseMain's instance must exist by then; the
	 * field is never reassigned afterwards.
	 */
	private static Activity mActivity = BaseMain.getInstance();

	/**
	 * Returns 1 below Android 13, where posting needs no runtime permission, and on 13 or later
	 * only when POST_NOTIFICATIONS is granted; 0 otherwise.
	 */
	public static int isNotificationOpen(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				return 1;
			}
		}else{
			return 1;
		}
		return 0;
	}

	public static void jumpToSettingNotification(){
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.w(TAG, "Fetching FCM openSystemPermissionsSettingDialog");

				// Despite the log text, no settings screen is opened; this makes the same
				// permission request as registerNotification.
				doRegisterNotification();

			}
		});
	}
	public static void registerNotificationInMain() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Requests only on Android 13 or later, and only when PermissionsUtils reports that no
			// rationale should be shown; otherwise nothing happens.
			if(!PermissionsUtils.getInstance().shouldShowRequestPermissionRationale(mActivity, Manifest.permission.POST_NOTIFICATIONS)){

				doRegisterNotification();
			}
		}
	}
	public static void doRegisterNotification() {

		String[] permission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
		// Both outcomes are only logged; the result is not passed back to any caller.
		PermissionsUtils.getInstance().checkPermissions(mActivity, permission, new PermissionsUtils.IPermissionsResult() {

			@Override
			public void passPermissions() {
				Log.w(TAG, "Fetching FCM notify permission pass");
			}

			@Override
			public void forbidPermissions() {
				Log.w(TAG, "Fetching FCM notify permission fail");
			}
		});
	}
	public static void registerNotification() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				doRegisterNotification();
			}
		});
	}
	private static void scheduleNotificationInMain(int timeFromNow, String alertText, String alertAction, int badgeNumber)
	{
		MyLog.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow 
					    + ", alertText=" + alertText 
	                    + ", alertAction=" + alertAction 
	                    + ", badgeNumber=" + badgeNumber);
		AlarmManager alarmMgr = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
		intent.putExtra("alertText", alertText);
		intent.putExtra("alertAction", alertAction);
		intent.putExtra("badgeNumber", badgeNumber);
		// The request code keys the alarm: scheduling again with the same badgeNumber replaces the
		// earlier alarm and its extras, while badges 5 and 6 (codes 1005 and 1006) coexist.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(mActivity, badgeNumber + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
        final long timeUnits = 1000L;
		// Seconds become milliseconds, widened to long first so large delays cannot overflow int;
		// for example 3600 becomes 3,600,000 ms, one hour from now on the wall clock.
		long time = ((long)timeFromNow) * timeUnits;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// From Android 6 the alarm may fire even while the device is idle in Doze; older
			// releases use a plain set.
			alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		} else {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		 }	
		
		MyLog.i(TAG, "scheduleNotification end.");
	}

	/**
	 * Can be called from a non-UI thread; the alarm is set later on the UI thread, after this
	 * method has returned.
	 */
	public static void scheduleNotification(final int timeFromNow, final String alertText, final String alertAction, final int badgeNumber)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				scheduleNotificationInMain(timeFromNow, alertText, alertAction, badgeNumber);
			}
		});
	}
	
	private static void scheduleNotificationLocalInfoInMain(int timeFromNow, String alertText, String alertAction, int badgeNumber, String localInfo)
	{
		MyLog.i(TAG, "scheduleNotificationLocalInfo begin, timeFromNow=" + timeFromNow 
					    + ", alertText=" + alertText 
	                    + ", alertAction=" + alertAction 
	                    + ", badgeNumber=" + badgeNumber 
	                    + ", localInfo=" + localInfo);
		AlarmManager alarmMgr = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
		intent.putExtra("alertText", alertText);
		intent.putExtra("alertAction", alertAction);
		intent.putExtra("badgeNumber", badgeNumber);
		intent.putExtra("localInfo", localInfo);
		// Shares the badgeNumber + 1000 codes with scheduleNotification, so the two methods
		// overwrite each other's alarm for the same badge; localInfo travels as an extra extra
		// field.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(mActivity, badgeNumber + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
        final long timeUnits = 1000L;
		long time = ((long)timeFromNow) * timeUnits;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		} else {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, alarmIntent);
		 }	
		
		MyLog.i(TAG, "scheduleNotificationLocalInfo end.");
	}

	public static void scheduleNotificationLocalInfo(final int timeFromNow, final String alertText, final String alertAction, final int badgeNumber, final String localInfo)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				scheduleNotificationLocalInfoInMain(timeFromNow, alertText, alertAction, badgeNumber, localInfo);
			}
		});
	}

	public static void unscheduleNotificationInMain()
	{
		MyLog.i(TAG, "unScheduleNotification start");
		NotificationManager notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app is currently showing, not only those created by this
		// class.
		notificationManager.cancelAll();
		
		AlarmManager alarmMgr = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
		// Covers request codes 1000 to 1031, that is badge numbers 0 to 31; alarms set with other
		// badge numbers stay scheduled.
		for (int i = 0; i < 32; i++)
		{
			// An intent with no extras still matches the scheduled ones, because extras are
			// ignored when PendingIntents are compared.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(mActivity, i + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			alarmMgr.cancel(alarmIntent);
		}
		
		MyLog.i(TAG, "unScheduleNotification end.");
	}

	public static void unscheduleNotification()
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				unscheduleNotificationInMain();
			}
		});
	}
}
