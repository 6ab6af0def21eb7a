/*
 * Tests which offline alarms of the hall camera advance the message id kept under the account
 * prefix plus the camera's MAC. The runnable is run directly on the test thread, starting from the
 * id currently stored, and the stored value is checked after each run.
 */
package com.zendevo.cloudipc.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util2.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class GetMsgidOfflineMessageRunnableTest {

	private static String alarm(String times) {
		// The mac field ties the alarm to the hall camera; times only tells the messages apart.
		return "{\"msg_type\":1,\"times\":\"" + times + "\",\"title\":\"Motion\",\"description\":\"Hallway\",\"mac\":\""
				+ HallCamera.MAC + "\"}";
	}

	@Test
	public void missedAlarmsOfAPushCameraAreTakenInAfterTheLastIdKeptForIt() {
		Activity main = HallCamera.logInWithCamera("offline@example.com");
		CloudServer cloud = AppTestSupport.cloud();
		// Cloud timestamps are in seconds, so 86400 is a day and now - 2 * 86400 is two days ago.
		long now = System.currentTimeMillis() / 1000;
		// The key joins the account prefix with the MAC, so each account keeps its own last id per
		// camera.
		String key = AccountManager.getInstance().getAccountPrefix() + HallCamera.MAC;

		// The first message of a camera is taken only when it is from today.
		cloud.addOfflineMessage(HallCamera.UID, 10, now - 2 * 86400, alarm("k10"));
		new GetMsgidOfflineMessageRunnable(main, HallCamera.UID, PreferenceUtil.getLong2(main, key, 0)).run();
		// 0 is also the read default, so this shows nothing was stored for the two-day-old
		// message.
		assertEquals(0, PreferenceUtil.getLong2(main, key, 0));

		cloud.addOfflineMessage(HallCamera.UID, 11, now - 60, alarm("k11"));
		cloud.addOfflineMessage(HallCamera.UID, 12, now, alarm("k12"));
		// As the main screen asks once the device list has loaded: from the id kept for the camera.
		new GetMsgidOfflineMessageRunnable(main, HallCamera.UID, PreferenceUtil.getLong2(main, key, 0)).run();
		// Both new messages are taken and the kept id moves to the highest, 12, not 11.
		assertEquals(12, PreferenceUtil.getLong2(main, key, 0));
	}
}
