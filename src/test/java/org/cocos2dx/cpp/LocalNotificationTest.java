/*
 * Schedules local notifications through Shirousagi's static calls and reads them back from
 * Robolectric's AlarmManager shadow. An alarm is fired by sending its PendingIntent, which makes
 * LocalNotificationReceiver post the notification. The test then reads that notification from the
 * NotificationManager shadow.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import com.fenrelor.shirousagi.Shirousagi;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	private Shirousagi activity;
	private ShadowAlarmManager alarms;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Shirousagi.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private String fireAndReadNotification(int id) throws Exception {
		// Sending the operation delivers the broadcast, and idling the main looper lets the
		// receiver run before the notification is looked up.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(id);
		// The title is the application's label, which is Shirousagi here.
		assertEquals("Shirousagi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void alarmPostsTheNotificationWhenItFires() throws Exception {
		long now = ShadowSystem.currentTimeMillis();
		// 3600 seconds ahead, so the alarm is expected at now + 3,600,000 ms.
		Shirousagi.showLocalNotification("Your stones are full", 3600, 7);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The 5000 ms tolerance covers the time between reading now and scheduling the alarm.
		assertEquals(now + 3600 * 1000L, alarm.triggerAtTime, 5000);
		assertEquals("Your stones are full", fireAndReadNotification(7));
	}

	@Test
	public void sameIdReplacesTheAlarmAndCancelRemovesIt() throws Exception {
		Shirousagi.showLocalNotification("first", 3600, 7);
		// Both calls use id 7, so the second replaces the first: one alarm is left, and it carries
		// the newer message.
		Shirousagi.showLocalNotification("second", 60, 7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("second", fireAndReadNotification(7));

		Shirousagi.showLocalNotification("third", 60, 7);
		// Cancelling by id removes a pending alarm before it fires.
		Shirousagi.cancelLocalNotification(7);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
