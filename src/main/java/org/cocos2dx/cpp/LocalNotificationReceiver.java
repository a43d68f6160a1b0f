/*
 * Handles the alarm broadcast by building one notification from the intent's extras and handing it
 * to the system's NotificationManager; nothing is kept between broadcasts.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrelor.shirousagi.R;
import com.fenrelor.shirousagi.Shirousagi;

/**
 * Posts the local notification that Shirousagi.showLocalNotification set an alarm for, under its
 * "notification_id" with its "message". Tapping it opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without an id falls back to 0, so all such broadcasts share one notification
		// slot.
		int notificationId = intent.getIntExtra("notification_id", 0);
		String message = intent.getStringExtra("message");

		Intent gameIntent = new Intent(context, Shirousagi.class);
		// The notification id doubles as the request code, so notifications with different ids get
		// distinct PendingIntents instead of collapsing into one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an id that is already shown replaces that notification rather than adding
		// a second one.
		manager.notify(notificationId, notification);
	}
}
