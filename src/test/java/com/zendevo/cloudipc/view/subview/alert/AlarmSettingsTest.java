/*
 * Drives the app's alarm settings screens in Robolectric against the SDK's cameras, and checks
 * what each tap stores on the camera by reading it back through FosSdkJNI. Each test logs a camera
 * in, opens the settings hub and its alarm row, then opens one detection row with detection().
 * Sub-screens are started by hand with next() and left with back(), which re-resumes the hub so
 * its summary text refreshes. Requests run off the main thread, so the helpers idle the main
 * looper and poll with await() until the camera, dialog or toast shows the expected state.
 * AppState.cameraConfigs is shared with the app and reset before each test, so loaded() only sees
 * configs fetched by the current test.
 */
package com.zendevo.cloudipc.view.subview.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.HumidityAlarmConfig;
import com.daltavia.sdk.IOAlarmConfig;
import com.daltavia.sdk.MotionDetectConfig;
import com.daltavia.sdk.MotionDetectConfig1;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.StrData;
import com.daltavia.sdk.TempAlarmConfig;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.CameraConfigs;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.userwidget.pickview.WheelView;
import com.zendevo.cloudipc.view.subview.MyCameraDetailFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The alarm settings, from the camera settings' alarm row, on the cameras of the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

	/**
	 * The two cameras differ in what they support: HALL shows the sound and I/O rows, and NURSERY
	 * the temperature, humidity and activity-detection rows, as the first test asserts.
	 */
	static final String HALL = "SIMCAM0HALL00001A001", NURSERY = "SIMCAM0NURS00002A002";

	/**
	 * Every controller built here, in start order, so close() can tear them down newest first.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	private ActivityController<MyCameraDetailFragmentActivity> settings;
	private CameraInfo camera;

	@Before
	public void freshConfigs() {
		// Without a fresh instance, loaded() would be true at once from configs left by an earlier
		// test, and detection() would return before its screen had loaded.
		AppState.cameraConfigs = new CameraConfigs();
	}

	@After
	public void close() {
		// Reverse order destroys sub-screens before the hub that started them; the final idle lets
		// pending main-thread work finish before the next test.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		idle();
	}

	/** The camera of the list, logged in as ConnectTask does it and with the capabilities it reports. */
	private void logIn(String uid, String password) {
		camera = AppTestSupport.listedCamera(uid, password, "");
		// run() is called directly, so the login finishes on this thread before the product info
		// is read.
		new ConnectTask(camera, 1, null).run();
		ProductAllInfo info = new ProductAllInfo();
		// A non-zero result means the login failed and the hub would not know the camera's
		// capabilities.
		assertEquals(0, FosSdkJNI.GetProductAllInfo(camera.getHandle(), 1500, info));
		// The hub decides which alarm rows to show from this info, so it must be set before the
		// hub is built.
		camera.setProductAllInfo(info);
		AppState.currentCamera = camera;
	}

	/** The settings hub as the live view's settings button opens it, then its alarm row. */
	private Activity alarmMenu(String uid, String password) {
		logIn(uid, password);
		// setup() takes the hub through create, start and resume, so its views exist before the
		// row is clicked.
		settings = Robolectric.buildActivity(MyCameraDetailFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCameraDetailFragmentActivity.class)).setup();
		opened.add(settings);
		idle();
		settings.get().findViewById(R.id.item_alert).performClick();
		idle();
		return settings.get();
	}

	/** A row of the alarm menu, its screen loaded. */
	private Activity detection(String uid, String password, int row) {
		Activity hub = alarmMenu(uid, password);
		hub.findViewById(row).performClick();
		idle();
		// The loading dialog can be absent before the request starts, so the test first waits for
		// a config to arrive and only then for the dialog to close.
		await(this::loaded);
		awaitNoDialog();
		return hub;
	}

	private boolean loaded() {
		CameraConfigs c = AppState.cameraConfigs;
		// Only one of these is filled, depending on which row was opened; any non-null one counts
		// as loaded.
		return c.motionDetectConfig != null || c.motionDetectConfig1 != null || c.audioAlarmConfig != null
				|| c.tempAlarmConfig != null || c.humidityAlarmConfig != null || c.ioAlarmConfig != null;
	}

	/** The screen the given one started last, started with its Intent. */
	private Activity next(Activity from) {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next screen
		// started; if none was started it returns null and the lookup below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c;
		try {
			// The class comes from the Intent's component, so the screen is built exactly as the
			// app asked for it, extras included.
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		opened.add(c);
		idle();
		return c.get();
	}

	/** Leaves the screen as its back button does and returns to the settings hub. */
	private void back(Activity screen) {
		screen.findViewById(R.id.btn_navigate_left).performClick();
		// Pausing and resuming the hub imitates coming back to it, which is when it reloads and
		// redraws its summary rows.
		settings.pause();
		settings.resume();
		awaitNoDialog();
	}

	/** Waits until the screen's loading dialog is gone: the request it stood for has been answered. */
	private static void awaitNoDialog() {
		// Passes both when no dialog was ever shown and when the last one has been dismissed.
		await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier condition) {
		// AppTestSupport.waitFor decides how it polls; a false result fails the test here rather
		// than letting it continue in the wrong state.
		assertTrue(AppTestSupport.waitFor(condition, 10000));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(Activity a, int resId) {
		// Compares the latest toast to the resource text, so an older toast with the same text
		// also passes.
		await(() -> a.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	private MotionDetectConfig motion() {
		MotionDetectConfig c = new MotionDetectConfig();
		// Each call asks the camera again, so await() conditions built on these helpers see
		// changes as soon as the camera stores them.
		FosSdkJNI.GetMotionDetectConfig(camera.getHandle(), 1500, c);
		return c;
	}

	private MotionDetectConfig1 motion1() {
		MotionDetectConfig1 c = new MotionDetectConfig1();
		FosSdkJNI.GetMotionDetectConfig1(camera.getHandle(), 1500, c);
		return c;
	}

	private TempAlarmConfig temperature() {
		TempAlarmConfig c = new TempAlarmConfig();
		FosSdkJNI.GetTemperatureAlarmConfig(camera.getHandle(), 1500, c);
		return c;
	}

	private HumidityAlarmConfig humidity() {
		HumidityAlarmConfig c = new HumidityAlarmConfig();
		FosSdkJNI.GetHumidityAlarmConfig(camera.getHandle(), 1500, c);
		return c;
	}

	private IOAlarmConfig io() {
		IOAlarmConfig c = new IOAlarmConfig();
		FosSdkJNI.GetIOAlarmConfig(camera.getHandle(), 1500, c);
		return c;
	}

	/** A value of the camera's sound-detection setting, as it answers getAudioAlarmConfig. */
	private long sound(String tag) {
		StrData out = new StrData();
		// Sound detection has no typed getter here, so the raw CGI reply is read and the value of
		// one XML tag is taken from it.
		FosSdkJNI.CallCGIRaw(camera.getHandle(), "cmd=getAudioAlarmConfig", out, new Integer(0), 1500);
		// The pattern accepts only unsigned digits, so a missing tag or a negative value fails the
		// assertion below.
		Matcher m = Pattern.compile("<" + tag + ">(\\d+)</" + tag + ">").matcher(out.str);
		assertTrue(m.find());
		return Long.parseLong(m.group(1));
	}

	/** Half hours from..to-1 of the day as the camera's schedule bits. */
	private static long halfHours(int from, int to) {
		// Each bit is one half hour counted from midnight: halfHours(0, 3) sets bits 0, 1 and 2,
		// giving 7, which covers 00:00 to 01:30; halfHours(17, 34) covers 08:30 to 17:00.
		long bits = 0;
		for (int b = from; b < to; b++) {
			bits |= 1L << b;
		}
		return bits;
	}

	/** Sets a schedule row's time with the popup's wheels. */
	private static void pickTime(AlertCycleActivity cycle, int row, int hour, int halfHour) {
		// The click opens the popup whose views hang off the activity's scheduleView field; the
		// hour wheel's index is the hour, and the minute index picks :00 for 0 or :30 for 1, as
		// the 08:30 check after pickTime(8, 1) shows.
		cycle.findViewById(row).performClick();
		((WheelView) cycle.scheduleView.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) cycle.scheduleView.findViewById(R.id.wv_mins)).setCurrentItem(halfHour);
		cycle.scheduleView.findViewById(R.id.btn_plan_day_ok).performClick();
	}

	/** Taps a weekday row of the schedule screen (row 0 is Sunday). */
	private static void tapDay(AlertCycleActivity cycle, int row) {
		ListView days = (ListView) cycle.findViewById(R.id.lv_cycle_weekday);
		// getChildAt indexes the rows laid out on screen, so all seven weekdays must be visible
		// for a row number to match its day.
		days.getChildAt(row).findViewById(R.id.rl_ada_cycle).performClick();
	}

	@Test
	public void alarmMenuShowsTheDetectionsTheCameraSupports() {
		Activity hub = alarmMenu(HALL, "hall1234");
		assertEquals(hub.getString(R.string.alarm_setting), text(hub, R.id.navigate_title));
		assertEquals(hub.getString(R.string.motion_detection), text(hub, R.id.item_motion_detection));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_noise_detection).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.item_temperature_detection).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.item_humidity_detection).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_io_detection).getVisibility());
		// close() is called by hand so a second camera can be logged in; clearing the list keeps
		// @After from destroying those screens again.
		close();
		opened.clear();

		hub = alarmMenu(NURSERY, "nursery1");
		assertEquals(hub.getString(R.string.activity_detection), text(hub, R.id.item_motion_detection));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_noise_detection).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_temperature_detection).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_humidity_detection).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.item_io_detection).getVisibility());
	}

	@Test
	public void motionDetectionOnWithEmailSensitivityIntervalAndSchedule() {
		Activity hub = detection(HALL, "hall1234", R.id.item_motion_detection);
		ToggleButton detect = (ToggleButton) hub.findViewById(R.id.tb_detection);
		assertFalse(detect.isChecked());
		detect.performClick();
		await(() -> motion().isEnable == 1);
		awaitNoDialog(); // the camera's answer
		assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_alert_setting).getVisibility());
		// the alarm is linked to bits 3 and 7, and the e-mail toggle adds only bit 1
		assertEquals(136, motion().linkage);
		hub.findViewById(R.id.tb_motion_send_email).performClick();
		await(() -> motion().linkage == 138);

		hub.findViewById(R.id.item_sensitivity).performClick();
		Activity sensitivity = next(hub);
		assertEquals(View.VISIBLE, sensitivity.findViewById(R.id.iv_sensitivity_middle_check).getVisibility());
		sensitivity.findViewById(R.id.rl_sensitivity_high).performClick();
		// Choosing the high row is expected to store 2, with middle checked beforehand.
		await(() -> motion().sensitivity == 2);
		awaitToast(sensitivity, R.string.s_set_all_read_suss);
		back(sensitivity);

		hub.findViewById(R.id.item_triggered_interval).performClick();
		Activity interval = next(hub);
		interval.findViewById(R.id.rb_secs_1min30s).performClick();
		await(() -> motion().triggerInterval == 90);
		// 90 is one and a half minutes in seconds; the snapshot interval is checked alongside it.
		assertEquals(15, motion().snapInterval);
		back(interval);
		assertEquals("1" + hub.getString(R.string.min) + "30" + hub.getString(R.string.s), text(hub, R.id.tv_triggered_interval));

		hub.findViewById(R.id.rl_schedule).performClick();
		AlertCycleActivity cycle = (AlertCycleActivity) next(hub);
		pickTime(cycle, R.id.rl_alert_start, 8, 1);
		pickTime(cycle, R.id.rl_cycle_end, 17, 0);
		assertEquals("08:30", text(cycle, R.id.tv_alert_cycle_start));
		// Rows 1 and 2 are Monday and Tuesday; the expected array starts with them, so index 0 of
		// the camera's schedules is Monday.
		tapDay(cycle, 1);
		tapDay(cycle, 2);
		cycle.findViewById(R.id.btn_navigate_rightok).performClick();
		await(() -> motion().schedules[0] != 0);
		// 08:30 is half hour 17 and 17:00 is half hour 34, so bits 17 to 33 are set on the two
		// chosen days.
		long[] expected = { halfHours(17, 34), halfHours(17, 34), 0, 0, 0, 0, 0 };
		assertEquals(Arrays.toString(expected), Arrays.toString(motion().schedules));
		awaitToast(cycle, R.string.s_set_all_read_suss);
		back(cycle);
		assertEquals("08:30~17:00", text(hub, R.id.tv_schedule_time));
	}

	@Test
	public void activityDetectionOnAnAmbaCameraAndBackToTheAlarmMenu() {
		Activity hub = detection(NURSERY, "nursery1", R.id.item_motion_detection);
		assertEquals(hub.getString(R.string.activity_detection), text(hub, R.id.navigate_title));
		hub.findViewById(R.id.tb_detection).performClick();
		await(() -> motion1().isEnable == 1);
		assertEquals(136, motion1().linkage);

		hub.findViewById(R.id.item_sensitivity).performClick();
		next(hub).findViewById(R.id.rl_sensitivity_very_low).performClick();
		// The sensitivity array holds three entries, and all of them are expected to take the same
		// value.
		await(() -> motion1().sensitivity[0] == 4);
		assertEquals("[4, 4, 4]", Arrays.toString(motion1().sensitivity));

		// back leads to the alarm menu the screen was opened from
		hub.findViewById(R.id.btn_navigate_left).performClick();
		idle();
		assertEquals(hub.getString(R.string.alarm_setting), text(hub, R.id.navigate_title));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.item_temperature_detection).getVisibility());
	}

	@Test
	public void soundDetectionOnWithEmailSensitivityAndSchedule() {
		Activity hub = detection(HALL, "hall1234", R.id.item_noise_detection);
		assertEquals(hub.getString(R.string.sound_detection), text(hub, R.id.navigate_title));
		ToggleButton detect = (ToggleButton) hub.findViewById(R.id.tb_detection_switch);
		assertFalse(detect.isChecked());
		detect.performClick();
		await(() -> sound("isEnable") == 1);
		assertEquals(136, sound("linkage"));
		hub.findViewById(R.id.tb_noise_send_email).performClick();
		await(() -> sound("linkage") == 138);

		hub.findViewById(R.id.alarm_set_option_sensitivity).performClick();
		Activity sensitivity = next(hub);
		assertEquals(View.VISIBLE, sensitivity.findViewById(R.id.iv_sensitivity_middle_check).getVisibility());
		sensitivity.findViewById(R.id.rl_sensitivity_low).performClick();
		await(() -> sound("sensitivity") == 0);
		awaitToast(sensitivity, R.string.s_set_all_read_suss);
		back(sensitivity);
		assertEquals(hub.getString(R.string.low), text(hub, R.id.tv_alarm_sensitivity));

		hub.findViewById(R.id.alarm_set_option_schedule).performClick();
		AlertCycleActivity cycle = (AlertCycleActivity) next(hub);
		pickTime(cycle, R.id.rl_alert_start, 0, 0);
		pickTime(cycle, R.id.rl_cycle_end, 6, 1);
		pickTime(cycle, R.id.rl_alert_start1, 22, 0);
		// Hour 24 with :30 is expected to end up at the end of the day, shown as 24:00.
		pickTime(cycle, R.id.rl_cycle_end1, 24, 1);
		assertEquals("24:00", text(cycle, R.id.tv_alert_cycle_end1));
		tapDay(cycle, 0);
		cycle.findViewById(R.id.btn_navigate_rightok).performClick();
		// from midnight (shown empty, 0) to 06:30, and 22:00 to the end of the day, on Sundays
		await(() -> sound("schedule6") == (halfHours(0, 13) | halfHours(44, 48)));
		assertEquals(0, sound("schedule0"));
	}

	@Test
	public void temperatureAlarmOnWithComfortRangeInCelsiusAndFahrenheit() {
		Activity hub = detection(NURSERY, "nursery1", R.id.item_temperature_detection);
		hub.findViewById(R.id.tb_detection_switch).performClick();
		await(() -> temperature().isEnable == 1);
		// Switching the alarm on is expected to set only 128 in the linkage, not the bit-3 part
		// that motion and sound add.
		assertEquals(128, temperature().linkage);

		hub.findViewById(R.id.alarm_set_option_common).performClick();
		Activity comfort = next(hub);
		// The range screen opens with 30 as its top limit, matching the camera value asserted in
		// the last refusal test.
		assertEquals("30", text(comfort, R.id.alarm_comfort_top_limit));
		((EditText) comfort.findViewById(R.id.alarm_comfort_lower_limit)).setText("5");
		((EditText) comfort.findViewById(R.id.alarm_comfort_top_limit)).setText("35");
		comfort.findViewById(R.id.btn_navigate_rightok).performClick();
		await(() -> temperature().topLimit == 35);
		assertEquals(5, temperature().lowerLimit);
		awaitToast(comfort, R.string.s_set_all_read_suss);
		back(comfort);
		assertEquals("5~35 \ufffd\ufffdC", text(hub, R.id.tv_alarm_common));

		hub.findViewById(R.id.alarm_set_option_common).performClick();
		comfort = next(hub);
		// The hub's summary is rebuilt from the camera, so reopening the range screen shows the
		// stored range before the unit is changed.
		comfort.findViewById(R.id.temp_unit_fahrenheit).performClick();
		((EditText) comfort.findViewById(R.id.alarm_comfort_lower_limit)).setText("50");
		((EditText) comfort.findViewById(R.id.alarm_comfort_top_limit)).setText("95");
		comfort.findViewById(R.id.btn_navigate_rightok).performClick();
		await(() -> temperature().topLimit == 95);
		// The Fahrenheit choice is expected to add 1024 to the linkage; the limits are stored as
		// typed, without conversion.
		assertEquals(128 + 1024, temperature().linkage);
		back(comfort);
		assertEquals("50~95 \ufffd\ufffdF", text(hub, R.id.tv_alarm_common));
	}

	@Test
	public void humidityAlarmOnWithComfortRange() {
		Activity hub = detection(NURSERY, "nursery1", R.id.item_humidity_detection);
		hub.findViewById(R.id.tb_detection_switch).performClick();
		await(() -> humidity().isEnable == 1);

		hub.findViewById(R.id.alarm_set_option_common).performClick();
		Activity comfort = next(hub);
		// Humidity has no unit choice, so the unit group is hidden.
		assertEquals(View.GONE, comfort.findViewById(R.id.rg_alarm_comfort_temp_unit).getVisibility());
		((EditText) comfort.findViewById(R.id.alarm_comfort_lower_limit)).setText("20");
		((EditText) comfort.findViewById(R.id.alarm_comfort_top_limit)).setText("80");
		comfort.findViewById(R.id.btn_navigate_rightok).performClick();
		await(() -> humidity().topLimit == 80);
		assertEquals(20, humidity().lowerLimit);
		back(comfort);
		assertEquals("20~80 %", text(hub, R.id.tv_alarm_common));

		hub.findViewById(R.id.tb_detection_switch).performClick();
		// Tapping the switch again turns the alarm off on the camera as well.
		await(() -> humidity().isEnable == 0);
	}

	@Test
	public void ioAlarmInputOutputAndEmail() {
		Activity hub = detection(HALL, "hall1234", R.id.item_io_detection);
		ToggleButton detect = (ToggleButton) hub.findViewById(R.id.tb_detection_switch);
		assertFalse(detect.isChecked());
		detect.performClick();
		await(() -> io().isEnable == 1);
		assertEquals(128, io().linkage);

		ToggleButton output = (ToggleButton) hub.findViewById(R.id.tb_io_output_switch);
		output.performClick();
		// The output switch adds 16 and the e-mail toggle adds 2 to the base 128.
		await(() -> io().linkage == 128 + 16);
		awaitNoDialog(); // the answer that the output switch's next tap reads
		hub.findViewById(R.id.tb_noise_send_email).performClick();
		await(() -> io().linkage == 128 + 16 + 2);
		// Lets the e-mail tap's reply reach the screen before the output switch reads the linkage
		// it combines with.
		idle();
		output.performClick();
		// Turning the output off removes only 16; e-mail and the enabled state stay.
		await(() -> io().linkage == 128 + 2);
		assertEquals(1, io().isEnable);
	}

	@Test
	public void ioEmailTappedWhileDisconnectedIsStoredOnTheCamera() {
		Activity hub = detection(HALL, "hall1234", R.id.item_io_detection);
		hub.findViewById(R.id.tb_detection_switch).performClick();
		await(() -> io().isEnable == 1);
		idle();
		// The screen still holds its loaded config, so the next tap runs against a camera that
		// must be reached again.
		camera.disconnect(); // the camera dropped the connection since the screen loaded
		hub.findViewById(R.id.tb_noise_send_email).performClick();
		await(() -> io().linkage == 128 + 2);

		hub.findViewById(R.id.btn_navigate_left).performClick();
		idle();
		// Cleared so the reopened row fetches the config from the camera instead of showing the
		// one left in memory.
		AppState.cameraConfigs = new CameraConfigs();
		hub.findViewById(R.id.item_io_detection).performClick();
		idle();
		await(this::loaded);
		awaitNoDialog();
		// The toggle reflects the linkage read back from the camera, proving the tap made while
		// disconnected was stored.
		assertTrue(((ToggleButton) hub.findViewById(R.id.tb_noise_send_email)).isChecked());
	}

	@Test
	public void comfortRangesOutsideTheLimitsAreRefused() {
		Activity hub = detection(NURSERY, "nursery1", R.id.item_temperature_detection);
		hub.findViewById(R.id.alarm_set_option_common).performClick();
		Activity comfort = next(hub);
		// Each pair is rejected with the toast at the same index in texts: three for being out of
		// range in Celsius, and one for input that is not a number.
		String[][] refused = { { "0", "4" }, { "-1", "30" }, { "10", "41" }, { "x", "30" } };
		int[] texts = { R.string.temperature_detection_centigrade_verify, R.string.temperature_detection_centigrade_verify,
				R.string.temperature_detection_centigrade_verify, R.string.temperature_detection_input_illegal };
		for (int i = 0; i < refused.length; i++) {
			((EditText) comfort.findViewById(R.id.alarm_comfort_lower_limit)).setText(refused[i][0]);
			((EditText) comfort.findViewById(R.id.alarm_comfort_top_limit)).setText(refused[i][1]);
			comfort.findViewById(R.id.btn_navigate_rightok).performClick();
			idle();
			assertEquals(comfort.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
		// The Fahrenheit unit has its own limits and its own refusal text.
		comfort.findViewById(R.id.temp_unit_fahrenheit).performClick();
		((EditText) comfort.findViewById(R.id.alarm_comfort_lower_limit)).setText("40");
		((EditText) comfort.findViewById(R.id.alarm_comfort_top_limit)).setText("48");
		comfort.findViewById(R.id.btn_navigate_rightok).performClick();
		idle();
		assertEquals(comfort.getString(R.string.temperature_detection_fahrenheit_verify), ShadowToast.getTextOfLatestToast());
		// Nothing was saved and detection was never switched on, so the camera keeps 10 to 30 with
		// linkage 0.
		assertEquals(10, temperature().lowerLimit);
		assertEquals(30, temperature().topLimit);
		assertEquals(0, temperature().linkage);
	}

	@Test
	public void aScheduleEndingBeforeItStartsIsRefused() {
		Activity hub = detection(HALL, "hall1234", R.id.item_io_detection);
		hub.findViewById(R.id.alarm_set_option_schedule).performClick();
		AlertCycleActivity cycle = (AlertCycleActivity) next(hub);
		pickTime(cycle, R.id.rl_alert_start, 9, 0);
		// The end, 08:30, is before the start, 09:00, so saving is refused with a toast.
		pickTime(cycle, R.id.rl_cycle_end, 8, 1);
		tapDay(cycle, 2);
		cycle.findViewById(R.id.btn_navigate_rightok).performClick();
		idle();
		assertEquals(cycle.getString(R.string.time_is_illegal), ShadowToast.getTextOfLatestToast());
		// Row 2 is Tuesday, which is index 1; it stays empty because nothing was sent to the
		// camera.
		assertEquals(0, io().schedules[1]);
	}
}
