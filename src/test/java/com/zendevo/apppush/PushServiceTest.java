/*
 * Robolectric tests of the alarm push path. In the first test, an alarm sent through
 * AppTestSupport.cloud() to the signed-in account's tag is checked to end in notification id 0
 * with the alarm's title and text, in a broadcast of the warning action carrying the camera's MAC,
 * and in a tap intent that resolves to MessageActivity. The second test calls
 * CommonUtils.parsePushMessage directly, once for a listed MAC and once for an unlisted one, and
 * reads back what each call saved under the "cloudipc" preferences. Both tests use static state
 * (AppState.cameraList and the AccountManager singleton). The @After method stops the push client
 * after every test.
 */
package com.zendevo.apppush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.subview.MessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * Builds the JSON of one alarm push. The msgTime field is the current time in whole seconds
	 * (millis / 1000), msg_type is always 1, and the title and description are fixed texts that
	 * the first test reads back from the notification extras. For example, alarm(7, "k7", mac)
	 * starts with {"msgId":7,"msgTime":<now/1000>,"msg_type":1,"times":"k7".
	 */
	private static String alarm(long msgId, String times, String mac) {
		return "{\"msgId\":" + msgId + ",\"msgTime\":" + System.currentTimeMillis() / 1000
				+ ",\"msg_type\":1,\"times\":\"" + times + "\",\"title\":\"Motion\",\"description\":\"Hallway: motion detected\",\"mac\":\""
				+ mac + "\"}";
	}

	@After
	public void stopPushClient() {
		// Runs after each test, whether it passed or failed, so a push client started by the
		// service in the first test does not stay running into the next test.
		PushService.Stop();
	}

	@Test
	public void alarmFromTheCloudIsBroadcastAndNotifiedAndItsNotificationOpensTheMessageList() {
		HallCamera.logIn("push@example.com");
		AccountManager account = AccountManager.getInstance();
		// The start leaves the camera list empty (the cloud's device list yields none).
		assertTrue(AppState.cameraList.isEmpty());
		// GlobalApp asked at its start for the push service; Android makes it from that request.
		Application app = RuntimeEnvironment.getApplication();
		Intent request;
		// Started services are queued in order and the app may start others before this one, so
		// the queue is drained until PushService's request comes up; if it never does,
		// getNextStartedService returns null and getComponent() throws, failing the test.
		do {
			request = shadowOf(app).getNextStartedService();
		} while (!PushService.class.getName().equals(request.getComponent().getClassName()));
		// Builds the service from the exact intent the app sent, then runs onCreate and
		// onStartCommand (flags 0, startId 1) as the system would.
		PushService service = Robolectric.buildService(PushService.class, request).create().startCommand(0, 1).get();
		// It runs in the foreground under a notification that Android accepts: on a channel, with an icon.
		Notification foreground = shadowOf(service).getLastForegroundNotification();
		assertEquals("alarm_message_notification_channel_id", foreground.getChannelId());
		assertTrue(foreground.getSmallIcon() != null);

		String message = alarm(7, "k7", HallCamera.MAC);
		// The send is repeated until it returns 1, within 15 s; asserting waitFor's result makes a
		// timeout fail here rather than at the notification check.
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.cloud().send(account.getUserTag(), message) == 1, 15000));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarm is expected under notification id 0, so the check polls that id until it
		// appears.
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(manager).getNotification(0) != null, 15000));

		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Motion", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hallway: motion detected", notification.extras.getString(Notification.EXTRA_TEXT));
		// The flag is ORed over every sent broadcast, so the test passes when any one of them has
		// both the warning action and this camera's MAC, whatever else was broadcast or in what
		// order.
		boolean broadcast = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			broadcast |= "com.zendevo.cloudipc.action_warning_msg_received".equals(sent.getAction())
					&& HallCamera.MAC.equals(sent.getStringExtra("push_current_mac"));
		}
		assertTrue(broadcast);
		// getSavedIntent unwraps the PendingIntent; resolving it through the package manager
		// checks which activity a tap would actually open.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(),
				app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}

	@Test
	public void alarmOfAListedCameraKeepsItsIdButIsNotStoredForTheDatabaseCannotOpen() {
		Application app = RuntimeEnvironment.getApplication();
		// The tag "t1" becomes the prefix of the preference keys read below, such as "t1" + MAC.
		AccountManager.getInstance().setTag("t1");
		AppState.cameraList.clear();
		AppState.cameraList.add(HallCamera.create());

		// The database's name is "": opening it fails, so nothing is stored, broadcast or notified.
		assertFalse(CommonUtils.parsePushMessage(app, alarm(9, "k9", HallCamera.MAC), true));
		// The msgId, 9, is saved under tag + MAC even though parsePushMessage returned false.
		assertEquals(9L, app.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).getLong("t1" + HallCamera.MAC, 0));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// A camera the list does not hold keeps nothing.
		assertFalse(CommonUtils.parsePushMessage(app, alarm(10, "k10", "02A0C00000FF"), true));
		// The key here is "t1" + "02A0C00000FF" = "t102A0C00000FF"; reading the default 0 shows
		// nothing was written for the unlisted camera.
		assertEquals(0L, app.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).getLong("t102A0C00000FF", 0));
		// Empties the shared static list again so later tests do not see the hall camera.
		AppState.cameraList.clear();
	}
}
