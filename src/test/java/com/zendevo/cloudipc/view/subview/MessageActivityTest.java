/*
 * Robolectric tests of the alarm-message screens. MessageActivity is opened with the
 * notification's action and flags while the message database cannot open.
 * MessagePicDetailActivity2 shows the pictures of the camera named by
 * AppConstants.currentAlarmMessage: it pages and shares them, closes when that camera is not in
 * AppState.cameraList, and registers and releases its accelerometer listener with the screen. Each
 * test sets static state (AppState.currentCamera, AppState.cameraList,
 * AppConstants.currentAlarmMessage, AppConstants.isLocked) before building a screen, and the
 * picture tests empty the camera list when they finish.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/**
	 * Runs before every test. The private static cache is reached by its field name through
	 * ReflectionHelpers.
	 */
	@Before
	public void forgetFileProviderRoots() {
		// FileProvider keeps the roots it read first; each test has its own storage folders.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	@Test
	public void messageListOfTheWatchedCameraOpensEmptyForTheDatabaseCannotOpen() {
		AppState.currentCamera = HallCamera.create();
		// As the alarm notification opens it.
		Intent tap = new Intent("com.ipcviewer.video.action.GOTO_MESSAGE_ACTIVITY")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The flag is set before the activity is built, together with the notification's action
		// and flags.
		AppConstants.isLocked = true;
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();

		TextView tip = (TextView) screen.findViewById(R.id.tv_msg);
		// With no messages, the empty-list tip is shown and the mark-all-read button stays hidden.
		assertEquals(screen.getString(R.string.photo_warning_msg_empty), tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_msgallread).getVisibility());
		// With no messages there is nothing to edit.
		screen.findViewById(R.id.btn_navigate_right_message_delete).performClick();
		// Clicking the delete button leaves the delete bar hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.tv_delete).getVisibility());

		// Back from a screen the notification opened goes to the main screen.
		screen.findViewById(R.id.btn_navigate_left).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmPicturesOfTheMessagesCameraArePagedNewestFirstAndShared() throws IOException {
		// With external storage reported as mounted, the picture folder is created under external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppState.cameraList.clear();
		AppState.cameraList.add(HallCamera.create());
		AlarmMessage message = new AlarmMessage(1);
		message.setMac(HallCamera.MAC);
		AppConstants.currentAlarmMessage = message;
		// The folder of the alarm's pictures, as the message list names it (by the camera's id).
		File dir = FileUtil.getAlarmPicDir(RuntimeEnvironment.getApplication(), HallCamera.UID, "k1");
		// Two 600-byte files and one 100-byte file are written; a page count of 2 shows the
		// 100-byte file is left out.
		File older = picture(dir, "20240501100000.jpg", 600);
		File newer = picture(dir, "20240501100500.jpg", 600);
		picture(dir, "20240501101000.jpg", 100); // a broken download, too small to show

		MessagePicDetailActivity2 screen = Robolectric.buildActivity(MessagePicDetailActivity2.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_photo_album);
		// Only the two 600-byte pictures are paged.
		assertEquals(2, pager.getAdapter().getCount());
		// File names sort by their timestamp. Newest first, page 0 is the newer file and page 1
		// the older one, which the shared file's name then confirms.
		pager.setCurrentItem(1);
		screen.findViewById(R.id.photo_menu_btn).performClick();

		// The started activity wraps the send intent in EXTRA_INTENT; the stream URI is built by
		// FileProvider, and its last path segment is the file name.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(older.getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		// Sharing leaves the other picture on disk.
		assertTrue(newer.exists());
		AppState.cameraList.clear();
	}

	@Test
	public void alarmPicturesOfACameraNoLongerListedCloseTheScreen() {
		AppState.cameraList.clear();
		AlarmMessage message = new AlarmMessage(1);
		message.setMac(HallCamera.MAC);
		AppConstants.currentAlarmMessage = message;
		// With the list emptied, the message's MAC matches no camera, and the screen is already
		// finishing when setup returns.
		assertTrue(Robolectric.buildActivity(MessagePicDetailActivity2.class).setup().get().isFinishing());
	}

	@Test
	public void alarmPicturesFollowTheTurnedPhoneOnlyWhileShown() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added to the sensor manager before the screen is built, so the
		// screen has one to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppState.cameraList.clear();
		AppState.cameraList.add(HallCamera.create());
		AlarmMessage message = new AlarmMessage(1);
		message.setMac(HallCamera.MAC);
		AppConstants.currentAlarmMessage = message;
		ActivityController<MessagePicDetailActivity2> screen = Robolectric.buildActivity(MessagePicDetailActivity2.class).setup();
		// After setup there is exactly one listener; pause removes it and resume adds it back.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		screen.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		screen.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());

		// back while held sideways: the screen turns upright and closes, and listens no more
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange applies the "+land" qualifiers to the running screen.
		screen.configurationChange();
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
		// The listener check waits 2.5 s of real time after back is pressed, not time on the
		// looper's clock.
		Thread.sleep(2500);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		AppState.cameraList.clear();
	}

	/**
	 * Writes a file of size zero bytes. Only the file's length matters to the screen, and an
	 * existing file of that name is overwritten.
	 */
	private static File picture(File dir, String name, int size) throws IOException {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}
}
