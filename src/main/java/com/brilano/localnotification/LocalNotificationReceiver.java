/*
 * Turns a fired alarm broadcast into a visible notification. It reads the text, title, badge
 * number and optional localInfo extras, registers a high-importance channel on Android 8 and
 * later, and posts a notification whose tap reopens Main. Default sound and vibration are added
 * only during daytime hours.
 */
package com.brilano.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brilano.doublexcasino.R;
import com.brilano.log.MyLog;
import com.brilano.worldtourcasino.Main;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver
{

	private static final String TAG = "LocalNotificationReceiver";
	@Override
	public void onReceive(Context context, Intent intent)
	{
        
        String alertText = intent.getStringExtra("alertText");
        String alertAction = intent.getStringExtra("alertAction");
        String localInfo = null;
        if (intent.hasExtra("localInfo")) {
        	localInfo = intent.getStringExtra("localInfo");
        }
        // A missing badgeNumber yields -1, which later stops the notification from being posted at
        // all.
        int badgeNumber = intent.getIntExtra("badgeNumber", -1);
 
        NotificationManager notifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelID = "my_channel_id_01";
		String channelName = "My Notifications";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelID, channelName,
					NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("Channel description");
			//LED
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			channel.enableVibration(true);
			// Runs on every broadcast; registering the same channel ID again does not create a
			// second channel.
			notifyManager.createNotificationChannel(channel);
		}
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
				.setSmallIcon(R.drawable.icon) // 状态栏图标
				.setContentTitle(alertAction) // 标题
				.setContentText(alertText) // 内容
				.setAutoCancel(true);
        
        Intent notificationIntent = new Intent(context, Main.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (localInfo != null && localInfo.length() > 0) {
        	// localInfo is appended without encoding as the localInfo query parameter of the
        	// launch intent's data URI; a null or empty value sets no data.
        	notificationIntent.setData(Uri.parse("localInfo://?localInfo=" + localInfo));
        }
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    builder.setContentIntent(pendingIntent);
	 
	    Notification notification = builder.build();

	    Calendar now = Calendar.getInstance();
	    now.setTimeInMillis(System.currentTimeMillis());
	    int hour = now.get(Calendar.HOUR_OF_DAY);
	    // Default sound and vibration are added only for hours 7 to 22 inclusive; at 23:15 or
	    // 06:59 they are not added.
	    if (hour <= 22 && hour >= 7) {
	    	notification.defaults |= Notification.DEFAULT_SOUND;
	    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	    }
	    NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    if (badgeNumber >= 0) {
	    	// badgeNumber doubles as the notification ID, so a later notification with the same
	    	// badge replaces the one already shown.
	    	notifyMgr.notify(badgeNumber, notification);
	    }
		MyLog.i(TAG, "LocalNotificationReceiver::onReceive End.");
	}
}
