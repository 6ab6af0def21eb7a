/*
 * Robolectric tests that drive the camera settings screen the way a user does and then check the
 * camera's real state through FosSdkJNI or raw CGI commands. The static helpers build a logged-in
 * camera with its device, product and state info, and can sign the account in with the cloud. open
 * starts the settings activity from an Intent and runs the event service it asked for. tap,
 * openItem and until then act on views and wait for the asynchronous answers. Each test resets the
 * shared AppState in freshState and tears down the activity and service in close, so tests do not
 * leak screens or sessions into each other.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.DevSystemTime;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.OSDSetting;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.ScheduleInfraledConfig;
import com.daltavia.sdk.SMTPConfig;
import com.daltavia.sdk.StrData;
import com.daltavia.sdk.WifiConfig;
import com.yale.homeview.R;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.extend.SDVideoSurfaceView;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudConfig;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.userwidget.AlertDialog2;
import com.zendevo.cloudipc.userwidget.EditInputNewVisible;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.pickview.WheelView;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.CalendarSetActivity;
import com.zendevo.cloudipc.view.subview.MyCameraDetailActivity;
import com.zendevo.cloudipc.view.subview.MyCameraDetailFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

	/**
	 * Two device UIDs, each used with its own password; CommonUtils.findNodeByUid looks them up to
	 * get the camera's name.
	 */
	static final String HALL = "SIMCAM0HALL00001A001", NURSERY = "SIMCAM0NURS00002A002";

	/**
	 * Set by open and torn down in close; it stays null in tests that never open the settings.
	 */
	private ActivityController<MyCameraDetailFragmentActivity> controller;
	private MyCameraDetailFragmentActivity settings;
	/**
	 * The event service run for the current screen; runEvents replaces it, destroying the old one
	 * first, so only one runs at a time.
	 */
	private ServiceController<EventMessageService> events;

	@Before
	public void freshState() {
		// AppState is static and outlives each test, so the camera list and the mail and cloud
		// configs are reset before every test.
		AppState.cameraList.clear();
		AppState.smtpConfig = new SMTPConfig();
		AppState.cloudConfig = new CloudConfig();
	}

	@After
	public void close() {
		if (events != null) {
			events.destroy();
		}
		if (controller != null) {
			// The lifecycle is walked back in order, pause then stop then destroy, as the system
			// would do it.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * A camera as the add flow makes it from the LAN search, in the account's list, logged in and
	 * with the information the live view reads before its title button opens the settings.
	 */
	static CameraInfo camera(String uid, String password) {
		// The camera must already be in the account's list; findNodeByUid supplies the name the
		// search gave it.
		CameraInfo camera = AppTestSupport.listedCamera(uid, password, CommonUtils.findNodeByUid(uid).name);
		// The login runs on this thread, so the handle is ready before the three reads below use
		// it; each read is given 1500 as its timeout.
		new LoginRunnable(camera, 0, null).run();
		DevInfo devInfo = new DevInfo();
		FosSdkJNI.GetDevInfo(camera.getHandle(), 1500, devInfo);
		camera.setDevInfo(devInfo);
		ProductAllInfo product = new ProductAllInfo();
		FosSdkJNI.GetProductAllInfo(camera.getHandle(), 1500, product);
		camera.setProductAllInfo(product);
		DevState state = new DevState();
		FosSdkJNI.GetDevState(camera.getHandle(), 1500, state);
		camera.setDevState(state);
		return camera;
	}

	/** Signs the account in with the cloud, as the login screen does. */
	static void signIn(String user) throws Exception {
		AppTestSupport.register(user, "secret12");
		JSONObject data = new JSONObject(CloudApi.oauthLogin(RuntimeEnvironment.getApplication(), user, "secret12",
				AppCredentials.COM)).getJSONObject("data");
		AccountManager account = AccountManager.getInstance();
		account.setUsername(user);
		account.setAccessToken(data.getString("accessToken"));
		account.setLoggedIn(true);
	}

	/**
	 * Opens the settings with the Intent the live view's title button builds: the LED and night
	 * light states it shows (1 on, 0 off), for a camera that has them.
	 */
	private void open(CameraInfo camera, int led, int nightLight) {
		AppState.currentCamera = camera;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCameraDetailFragmentActivity.class);
		// A negative value leaves the extra out, as for a camera without that light; open(camera)
		// passes -1 for both.
		if (led >= 0) {
			intent.putExtra("it_isOpenLed", led);
		}
		if (nightLight >= 0) {
			intent.putExtra("it_isOpenNightLight", nightLight);
		}
		// setup() runs create, start and resume, so the screen is in front before the looper is
		// idled.
		controller = Robolectric.buildActivity(MyCameraDetailFragmentActivity.class, intent).setup();
		settings = controller.get();
		idle();
		// Starting the screen queues the event service, and runEvents starts it only after the
		// main looper has run.
		runEvents();
	}

	private void open(CameraInfo camera) {
		open(camera, -1, -1);
	}

	/** The system runs the event service that the screen in front started last. */
	private void runEvents() {
		Intent service = null;
		Intent started;
		// Drains every queued service start and keeps only the last EventMessageService Intent;
		// other services are skipped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(EventMessageService.class.getName())) {
				service = started;
			}
		}
		if (service != null) {
			if (events != null) {
				events.destroy();
			}
			// Robolectric does not run started services by itself, so this builds, creates and
			// starts one with flags 0 and start id 1.
			events = Robolectric.buildService(EventMessageService.class, service).create().startCommand(0, 1);
		}
	}

	private static boolean until(BooleanSupplier condition) {
		// Every wait in these tests goes through this one limit of 15000, handed to
		// AppTestSupport.waitFor.
		return AppTestSupport.waitFor(condition, 15000);
	}

	private static void idle() {
		// Runs only what the main looper has queued so far; work still on other threads is waited
		// for with until.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return settings.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A tap as the user makes it: on a shown, enabled view only. */
	private void tap(int id) {
		// Waits first, since many views are shown or enabled only after an answer from the camera;
		// checkedPerformClick would throw on a hidden or disabled view.
		assertTrue(until(() -> view(id) != null && view(id).isShown() && view(id).isEnabled()));
		shadowOf(view(id)).checkedPerformClick();
		idle();
	}

	/** Opens an item of the settings hub and lets the screen it swaps in start. */
	private void openItem(int id) {
		tap(id);
		runEvents();
	}

	private Fragment shown() {
		// The hub swaps each settings screen into this one container, so the fragment there is the
		// screen in front.
		return settings.getSupportFragmentManager().findFragmentById(R.id.ll_mycameradetailfragmentactivity);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static boolean busy() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Counts only a showing LoadingDialog with a message resource and non-empty text, so a
		// dismissed dialog or a dialog of another type reads as not busy.
		return dialog instanceof LoadingDialog && dialog.isShowing() && ((LoadingDialog) dialog).getMessageResId() != 0
				&& !((LoadingDialog) dialog).getMessage().isEmpty();
	}

	/** A session of another client of the camera. */
	private static int otherClient(String uid, String password) {
		// A second, separate session on the same camera, logged in as admin with the given
		// password, so checks do not go through the handle the screen uses.
		int handle = FosSdkJNI.Create2("", "", uid, "admin", password, 0, 0, 0, 0, "", 1, 0);
		// The login result is not checked here; changingTheAccountNeedsTheOldPassword checks its
		// own later login.
		FosSdkJNI.Login(handle, new Integer(-1), 1500);
		return handle;
	}

	private static String cgi(CameraInfo camera, String cmd) {
		return cgi(camera.getHandle(), cmd);
	}

	private static String cgi(int handle, String cmd) {
		StrData reply = new StrData();
		// The reply text comes back in StrData.str; the call's return code is ignored, so a failed
		// call shows up as reply text that lacks the expected tag.
		FosSdkJNI.CallCGIRaw(handle, cmd, reply, new Integer(0), 1500);
		return reply.str;
	}

	private static String dialogText() {
		// Throws a ClassCastException if the latest dialog is not a LoadingDialog, so callers use
		// it only while a loading dialog is expected.
		return ((LoadingDialog) ShadowDialog.getLatestDialog()).getMessage();
	}

	// ---- the jobs, each from the settings as the live view opens them ----

	@Test
	public void switchesTheLightsAndHdrAndTellsTheLiveView() {
		CameraInfo nursery = camera(NURSERY, "nursery1");
		// LED and HDR are switched on in the camera before the screen opens, so the screen's first
		// read finds them on.
		FosSdkJNI.SetLedEnableState(nursery.getHandle(), 1500, 1);
		FosSdkJNI.SetHDRMode(nursery.getHandle(), 1500, 1);
		// Passes LED 1 and night light 0, the states the live view would show.
		open(nursery, 1, 0);
		assertTrue(view(R.id.rl_nightlight).isShown() && view(R.id.rl_led).isShown());
		assertFalse(((ToggleButton) view(R.id.tb_nightlight)).isChecked());
		// the settings read the LED state under the code's emptied extra key, so it starts off here
		assertFalse(((ToggleButton) view(R.id.tb_led)).isChecked());

		tap(R.id.tb_nightlight);
		// nightLightFlag changes only after the camera answers, so the test waits for it before
		// reading the camera.
		assertTrue(until(() -> settings.nightLightFlag == 1));
		Integer light = new Integer(-1);
		FosSdkJNI.GetNightLightState(nursery.getHandle(), 1500, light);
		assertEquals(1, light.intValue());

		tap(R.id.tb_led);
		assertTrue(until(() -> settings.ledOnOffFlag == 1));
		Integer led = new Integer(-1);
		FosSdkJNI.GetLedEnableState(nursery.getHandle(), 1500, led);
		assertEquals(1, led.intValue());

		// the camera tells what it can do; the HDR row then shows the camera's mode, and takes taps
		assertTrue(until(() -> view(R.id.rl_hdr).isShown() && ((ToggleButton) view(R.id.tb_hdr)).isChecked()));
		tap(R.id.tb_hdr);
		// The busy check makes sure the loading dialog of the HDR change has closed before the
		// camera is read.
		assertTrue(until(() -> !((ToggleButton) view(R.id.tb_hdr)).isChecked() && !busy()));
		Integer hdr = new Integer(-1);
		FosSdkJNI.GetHDRMode(nursery.getHandle(), 1500, hdr);
		assertEquals(0, hdr.intValue());
		assertFalse(nursery.isHdrOn());

		// back to the live view, with the lights as they are now
		tap(R.id.btn_navigate_left);
		// The left button starts the live view with the current night light state (1 after the tap
		// above) and finishes the settings.
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertEquals(MyCameraDetailActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("it_isOpenNightLight", -1));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aLightSwitchedAfterTheSessionEndedLeavesNoDialog() {
		CameraInfo nursery = camera(NURSERY, "nursery1");
		open(nursery, 0, 0);
		// Ending the session makes the tap go through a fresh login; a handle above 0 shows that
		// login happened.
		nursery.disconnect();
		tap(R.id.tb_nightlight);
		Integer light = new Integer(-1);
		assertTrue(until(() -> nursery.getHandle() > 0 && FosSdkJNI.GetNightLightState(nursery.getHandle(), 1500, light) == 0
				&& light == 1));
		// Checks every dialog ever shown, not just the latest, so a loading dialog left open by
		// the failed first try would fail the test.
		assertTrue(until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
	}

	@Test
	public void setsTheTalkVolume() {
		CameraInfo nursery = camera(NURSERY, "nursery1");
		FosSdkJNI.SetAudioVolume(nursery.getHandle(), 1500, 40);
		open(nursery, 0, 0);
		SeekBar volume = (SeekBar) view(R.id.sb_talk);
		assertTrue(until(() -> volume.isEnabled() && volume.getProgress() == 40));

		volume.setProgress(75);
		// setProgress alone does not call onStopTrackingTouch, and the screen sends the volume
		// from that callback, so the test calls it directly.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		Integer stored = new Integer(-1);
		assertTrue(until(() -> FosSdkJNI.GetAudioVolume(nursery.getHandle(), 1500, stored) == 0 && stored == 75));
	}

	@Test
	public void deletesTheCameraFromTheAccount() throws Exception {
		signIn("delete@example.com");
		CameraInfo hall = camera(HALL, "hall1234");
		// The camera is first added to the signed-in account, so the delete has a cloud record to
		// remove.
		CloudApi.addDevice(RuntimeEnvironment.getApplication(), hall, "");
		assertTrue(CloudApi.getDevices(RuntimeEnvironment.getApplication()).contains(HALL));
		open(hall);
		tap(R.id.rl_del_camera);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog is the latest dialog the delete row opened; its OK button is clicked
		// directly, since it lives in the dialog and not in the activity.
		confirm.findViewById(R.id.bt_delete_ok).performClick();
		idle();
		assertTrue(until(() -> shadowOf(settings).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A deleted camera must leave both the local list and the cloud list of the account.
		assertFalse(AppState.cameraList.contains(hall));
		assertFalse(CloudApi.getDevices(RuntimeEnvironment.getApplication()).contains(HALL));
	}

	@Test
	public void showsTheStatusBadges() {
		CameraInfo hall = camera(HALL, "hall1234");
		// the add flow left the camera marked "not on Wi-Fi yet", and the cloud has new firmware
		RuntimeEnvironment.getApplication().getSharedPreferences("cloudipc", 0).edit()
				.putBoolean(hall.getMac(), true).commit();
		hall.setUpdateAvailable(true);
		open(hall);
		assertTrue(view(R.id.imgv_wlan).isShown());
		assertTrue(view(R.id.imgv_firmware_new).isShown());
		assertTrue(view(R.id.ll_sdcard).isShown());
		assertFalse(view(R.id.tv_nosdcard).isShown());

		// setting the camera's Wi-Fi clears the mark
		openItem(R.id.item_wifi_setting);
		// Coming back from the Wi-Fi screen to the hub is what refreshes the badge.
		tap(R.id.btn_navigate_left);
		assertFalse(view(R.id.imgv_wlan).isShown());
	}

	@Test
	public void showsDeviceInfoAndSdCardCapacity() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_device_info);
		assertEquals("Orbit P2", text(R.id.tv_device_model));
		assertEquals(hall.getMacAddress(), text(R.id.tv_mac_address));
		tap(R.id.btn_navigate_left);

		openItem(R.id.ll_sdcard);
		// 15558144 KB in all, 6 recordings of 30 MB on it; one decimal, rounded down
		assertEquals("14.8 GB", text(R.id.tv_sd_total_space));
		assertEquals("14.6 GB", text(R.id.tv_sd_free_space));
	}

	@Test
	public void switchesOnvifOffAndOn() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_onvif);
		ToggleButton onvif = (ToggleButton) view(R.id.onvif_button);
		// ONVIF starts enabled in this camera, and the toggle shows it once the screen has read
		// it.
		assertTrue(until(() -> onvif.isChecked()));
		tap(R.id.onvif_button);
		assertTrue(until(() -> cgi(hall, "cmd=GetOnvifAgentStat").contains("<OnvifAgentStat>disable<")));
		assertFalse(onvif.isChecked());
		tap(R.id.onvif_button);
		assertTrue(until(() -> cgi(hall, "cmd=GetOnvifAgentStat").contains("<OnvifAgentStat>enable<")));
		assertTrue(onvif.isChecked());
	}

	@Test
	public void setsTheMailSenderTestsItAndSetsTheReceivers() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_alert_email);
		openItem(R.id.item_email_sender);
		((EditText) view(R.id.et_sender_server)).setText("smtp.example.com");
		((EditText) view(R.id.et_sender_port)).setText("587");
		((EditText) view(R.id.et_sender_user)).setText("me@example.com");
		((EditText) view(R.id.et_sender_psw)).setText("secret");
		tap(R.id.btn_navigate_right_modifyok);
		assertTrue(until(() -> view(R.id.ll_set_result).isShown()
				&& text(R.id.tv_set_result).equals(string(R.string.alert_email_sender_setting_success))));
		String stored = cgi(hall, "cmd=getSMTPConfig");
		// The camera stores the user in URL-encoded form, so "@" reads back as %40.
		assertTrue(stored, stored.contains("<server>smtp.example.com</server>") && stored.contains("<port>587</port>")
				&& stored.contains("<user>me%40example.com</user>"));
		// the form keeps what the user saved
		assertEquals("me@example.com", ((EditText) view(R.id.et_sender_user)).getText().toString());

		tap(R.id.alert_email_test);
		assertTrue(until(() -> text(R.id.tv_set_result).equals(string(R.string.email_test_succ))));

		tap(R.id.btn_navigate_left);
		openItem(R.id.item_email_receiver);
		((EditText) view(R.id.et_receiver_first)).setText("al@example.com");
		((EditText) view(R.id.et_receiver_sec)).setText("bo@example.com");
		tap(R.id.btn_navigate_right_modifyok);
		// The two receivers are joined by a comma and stored URL-encoded as one field, %2C being
		// the comma.
		assertTrue(until(() -> cgi(hall, "cmd=getSMTPConfig").contains("<reciever>al%40example.com%2Cbo%40example.com</reciever>")));
	}

	@Test
	public void switchesTheOsdOverlays() {
		CameraInfo nursery = camera(NURSERY, "nursery1");
		open(nursery, 0, 0);
		openItem(R.id.item_osd);
		// a camera with a temperature sensor also offers that overlay; the toggles show the camera's once loaded
		assertTrue(until(() -> view(R.id.rl_tempe_humi).isShown() && !ShadowDialog.getLatestDialog().isShowing()));
		boolean before = ((ToggleButton) view(R.id.tb_time)).isChecked();
		tap(R.id.tb_time);
		OSDSetting osd = new OSDSetting();
		assertTrue(until(() -> FosSdkJNI.GetOSDSetting(nursery.getHandle(), 1500, osd) == 0
				&& osd.isEnableTimeStamp == (before ? 0 : 1)));
		tap(R.id.tb_tempe_humi);
		assertTrue(until(() -> FosSdkJNI.GetOSDSetting(nursery.getHandle(), 1500, osd) == 0
				&& osd.isEnableTempAndHumid == 1 && osd.isEnableTimeStamp == (before ? 0 : 1)));
	}

	@Test
	public void setsTheNightVisionSchedule() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.tv_night_version);
		NightVisionSettingFragment screen = (NightVisionSettingFragment) shown();
		// The schedule rows stay hidden until the switch picks the scheduled mode.
		assertTrue(until(() -> !busy()));
		assertFalse(view(R.id.night_vision_schedule_layout).isShown());

		tap(R.id.night_vision_switch);
		Integer mode = new Integer(-1);
		// After one tap the camera's infrared mode reads 2, and only then do the schedule rows
		// show.
		assertTrue(until(() -> FosSdkJNI.GetInfraLedConfig(hall.getHandle(), 1500, mode) == 0 && mode == 2));
		assertTrue(until(() -> view(R.id.night_vision_schedule_layout).isShown() && !busy()));

		// the first period from 20:30 to 24:00, picked on the wheels; meanwhile the session ends,
		// so the save logs in again first
		hall.disconnect();
		pick(screen, R.id.night_vision_start_1, 20, 30);
		pick(screen, R.id.night_vision_end_1, 24, 0);
		assertEquals("20:30", text(R.id.night_vision_start_time_1));
		assertEquals("24:00", text(R.id.night_vision_end_time_1));
		tap(R.id.rl_night_vision_set_save);
		ScheduleInfraledConfig schedule = new ScheduleInfraledConfig();
		// The save must log in again, so the check waits for a handle above 0 before reading the
		// schedule.
		assertTrue(until(() -> hall.getHandle() > 0
				&& FosSdkJNI.GetScheduleInfraLedConfig(hall.getHandle(), 1500, schedule) == 0
				&& schedule.startHour[0] == 20 && schedule.startMin[0] == 30 && schedule.endHour[0] == 24));
	}

	/**
	 * Opens the time popup of a schedule row, turns its hour and minute wheels to the given
	 * indices and confirms it; the hour wheel takes 24 so that 24:00 can end a period.
	 */
	private void pick(NightVisionSettingFragment screen, int row, int hour, int minute) {
		tap(row);
		((WheelView) screen.cyclePopupView.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) screen.cyclePopupView.findViewById(R.id.wv_mins)).setCurrentItem(minute);
		screen.cyclePopupView.findViewById(R.id.btn_plan_day_ok).performClick();
		idle();
	}

	@Test
	public void switchesDropboxOnAndAuthorisesIt() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.tv_dropbox);
		ToggleButton dropbox = (ToggleButton) view(R.id.tb_drop_box_switch);
		// The switch starts off, and only after the loading dialog closes does it show the
		// camera's setting.
		assertTrue(until(() -> !busy() && !dropbox.isChecked()));

		tap(R.id.tb_drop_box_switch);
		assertTrue(until(() -> cgi(hall, "cmd=getCloudConfig").contains("<isEnable>1</isEnable>")));
		assertTrue(until(() -> view(R.id.btn_dropbox_config).isShown()));
		tap(R.id.btn_dropbox_config);
		// The config button opens the authorisation page in a browser through an ACTION_VIEW
		// Intent with that page's URL.
		Intent authorise = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, authorise.getAction());
		assertEquals("https://cloud-storage.invalid/authorize", authorise.getDataString());

		((EditText) view(R.id.et_dropbox_code)).setText("auth-code-1");
		tap(R.id.btn_dropbox_setcode);
		assertTrue(until(() -> view(R.id.ll_set_result_dropbox).isShown()
				&& text(R.id.tv_set_result).equals(string(R.string.dropbox_auth_success))));
		String cloud = cgi(hall, "cmd=getCloudConfig");
		// Both the code the user typed and the quota value must be stored in the camera's cloud
		// config.
		assertTrue(cloud, cloud.contains("<code>auth-code-1</code>") && cloud.contains("<quota>2048</quota>"));
		// Turning on cloud storage also changes the camera's snapshot config, checked here through
		// its save location field.
		assertTrue(cgi(hall, "cmd=getSnapConfig").contains("<saveLocation>3</saveLocation>"));
	}

	@Test
	public void readsAndSyncsTheCameraTime() {
		CameraInfo hall = camera(HALL, "hall1234");
		DevSystemTime wrong = new DevSystemTime();
		FosSdkJNI.GetSystemTime(hall.getHandle(), 1500, wrong);
		wrong.year = 2001;
		// The camera clock is set to a wrong year, 2001, before the screen opens, so a sync can be
		// seen to take effect.
		FosSdkJNI.SetSystemTime(hall.getHandle(), 1500, wrong);
		open(hall);
		openItem(R.id.item_time_setting);
		assertTrue(until(() -> text(R.id.tv_cam_time).contains("2001-")));

		tap(R.id.btn_sync_time);
		assertTrue(until(() -> string(R.string.fs_sync_time_to_cam_succ).equals(ShadowToast.getTextOfLatestToast())));
		DevSystemTime now = new DevSystemTime();
		FosSdkJNI.GetSystemTime(hall.getHandle(), 1500, now);
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), now.year);
		// The camera keeps the zone in seconds with the opposite sign: UTC+8 has a raw offset of
		// 28800000 ms, which gives -28800.
		assertEquals(-java.util.TimeZone.getDefault().getRawOffset() / 1000, now.timeZone);
		assertFalse(text(R.id.tv_cam_time).contains("2001-"));
	}

	@Test
	public void checksTheFirmwareAndUpgradesOnline() throws Exception {
		signIn("firmware@example.com");
		// the screen asks the cloud by the model of the camera's product table, and by the version
		// parts 1, 3 and 4 of the firmware (hall: 2.11.1.20, nursery: 2.41.2.7)
		AppTestSupport.cloud().addFirmware("0", "Orbit 2.12", "2.1.21.0", "http://127.0.0.1/fw.bin", "{}");
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_firmware);
		assertTrue(until(() -> view(R.id.btn_upgrade).isShown()));
		// The label joins the update prefix string and the cloud's version name.
		assertEquals(string(R.string.s_firmware_updated_version) + "Orbit 2.12", text(R.id.tv_new_version));

		tap(R.id.btn_upgrade);
		AlertDialog2 confirm = (AlertDialog2) ShadowDialog.getLatestDialog();
		// The upgrade only starts after the positive button of the confirm dialog.
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// the camera reports the download and then its reboot
		assertTrue(until(() -> text(R.id.tv_tip).equals(string(R.string.s_firmware_rebooting))));
		// While the camera reboots, the upgrade button is disabled and the warning is shown.
		assertFalse(view(R.id.btn_upgrade).isEnabled());
		assertTrue(view(R.id.tv_warning).isShown());
	}

	@Test
	public void changingTheAccountNeedsTheOldPassword() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_modify_name_pass);
		EditInputNewVisible oldPassword = (EditInputNewVisible) view(R.id.et_old_camera_password);
		EditInputNewVisible newName = (EditInputNewVisible) view(R.id.et_new_camera_name);
		oldPassword.setText("wrong");
		newName.setText("keeper");
		((EditInputNewVisible) view(R.id.et_new_camera_password)).setText("Keeper2024");
		((EditInputNewVisible) view(R.id.et_retype_new_camera_password)).setText("Keeper2024");
		tap(R.id.btn_navigate_right_modifyok);
		// A wrong old password puts its error under the old-password field and sends no change.
		assertEquals(string(R.string.s_modify_dev_name_fail),
				((TextView) oldPassword.findViewById(R.id.tv_alarm)).getText().toString());

		// the format rules of a new name are hidden in this build: no new name passes them
		oldPassword.setText("hall1234");
		tap(R.id.btn_navigate_right_modifyok);
		assertEquals(string(R.string.s_user_name_err), ((TextView) newName.findViewById(R.id.tv_alarm)).getText().toString());
		assertFalse(busy());
		// Logging in from a new session with the old password still gives 0, so nothing in the
		// camera's account changed.
		assertEquals(0, FosSdkJNI.Login(otherClient(HALL, "hall1234"), new Integer(-1), 1500));
	}

	@Test
	public void movesTheCameraToAnotherWifi() {
		CameraInfo hall = camera(HALL, "hall1234");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ScanResult open = new ScanResult();
		// An open network with an empty SSID, which the list must leave out, beside one WPA2
		// network.
		open.SSID = "";
		open.capabilities = "[ESS]";
		ScanResult secured = new ScanResult();
		secured.SSID = "Upstairs";
		secured.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(Arrays.asList(open, secured)));
		open(hall);
		openItem(R.id.item_wifi_setting);
		assertTrue(until(() -> text(R.id.wifi_ssid).equals("HomeNet")));
		ListView list = (ListView) view(R.id.lv_wifisetting);
		// the network without a name is left out
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// With a single row, index 0 is the "Upstairs" network, and clicking it asks for its
		// password.
		list.performItemClick(row, 0, 0);
		idle();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.et_wifi_dialog)).setText("upstairs-key");
		password.findViewById(R.id.bn_wifi_add).performClick();
		idle();
		WifiConfig config = new WifiConfig();
		assertTrue(until(() -> FosSdkJNI.GetWifiConfig(hall.getHandle(), 1500, config) == 0 && "Upstairs".equals(config.ssid)));
		// the screen reads the camera's network again beside the change; the change's own answer brings the toast
		assertTrue(until(() -> string(R.string.set_wifi_succ).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(until(() -> text(R.id.wifi_ssid).equals("Upstairs")));
	}

	@Test
	public void findsPlaysAndSeeksTheSdCardRecordings() throws Exception {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_sd_play);

		// yesterday, picked on the calendar
		tap(R.id.btn_date);
		Intent calendar = shadowOf(settings).getNextStartedActivity();
		assertEquals(CalendarSetActivity.class.getName(), calendar.getComponent().getClassName());
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DAY_OF_MONTH, -1);
		// Midnight of yesterday, the value the calendar screen returns for a picked day.
		day.set(java.util.Calendar.HOUR_OF_DAY, 0);
		day.set(java.util.Calendar.MINUTE, 0);
		day.set(java.util.Calendar.SECOND, 0);
		day.set(java.util.Calendar.MILLISECOND, 0);
		// Gives the screen the calendar's result for request code 1, as if the user had picked the
		// day.
		shadowOf(settings).receiveResult(calendar, 1,
				new Intent().putExtra(com.zendevo.cloudipc.AppConstants.calendarClickDateKey, day.getTimeInMillis()));
		idle();

		tap(R.id.btn_search_sdplayback);
		ListView list = (ListView) view(R.id.lv_sdvideo);
		// The search button is disabled while the search runs, so it being enabled again marks
		// that the list is complete.
		assertTrue(until(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 2
				&& view(R.id.btn_search_sdplayback).isEnabled()));
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.tv_videofile)).getText().toString().startsWith("alarm_"));

		SDVideoSurfaceView video = (SDVideoSurfaceView) view(R.id.sd_sfv);
		AppTestSupport.screen(video);
		list.performItemClick(row, 1, 1);
		SeekBar progress = (SeekBar) view(R.id.sb_progress);
		// the camera tells the length of the recording: 300 frames of 100 ms; its pictures come
		assertTrue(until(() -> progress.getMax() == 30000 && video.getFramePTS() > 2));

		tap(R.id.imgbtn_pause);
		long paused = video.getFramePTS();
		Thread.sleep(500);
		// A margin of one frame allows for a frame that was already on its way when the pause was
		// tapped.
		assertTrue(video.getFramePTS() <= paused + 1);
		tap(R.id.imgbtn_pause);
		assertTrue(until(() -> video.getFramePTS() > paused + 2));

		SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(progress);
		// 15000 is half of 30000, the middle of the recording, 15 seconds in.
		progress.setProgress(15000);
		drag.onStopTrackingTouch(progress);
		// the time played shows the same in a zone whose offset has changed since 1970
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Singapore"));
		try {
			assertTrue(until(() -> {
				// Runs the main looper 1 second ahead on each check, so the screen's timed
				// progress updates can run.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return progress.getProgress() >= 15000;
			}));
			assertTrue(text(R.id.tv_timeinfo), text(R.id.tv_timeinfo).startsWith("00:00:"));
		} finally {
			// The default zone is JVM-wide, so it is put back even when the check fails.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void activatesAPaidCloudPlan() throws Exception {
		signIn("plan@example.com");
		CameraInfo hall = camera(HALL, "hall1234");
		AppState.currentCamera = hall;
		// A grant of 30 for this device is made in the test cloud, and its id goes into the link
		// the page would open.
		String grant = AppTestSupport.cloud().grant(hall.getDeviceId(), 30);
		ActivityController<QueryOrderHistory> page = Robolectric.buildActivity(QueryOrderHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), QueryOrderHistory.class)).setup();
		android.webkit.WebView web = (android.webkit.WebView) page.get().findViewById(R.id.webview);
		// the user taps the page's link to the paid plan
		String paid = "http://" + System.getProperty("cloud.host") + "/store/paid?streamId=S1&grantId=" + grant
				+ "&userTag=T1";
		// The link is handed straight to the WebView client, as if the page had loaded it; no page
		// is rendered.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, paid);
		assertTrue(until(() -> page.get().isFinishing()));
		assertEquals(string(R.string.activing_succ), ShadowToast.getTextOfLatestToast());
		// After activation, the camera holds the stream id taken from the link.
		assertEquals("S1", hall.getStreamId());
		page.destroy();
	}
	// ---- the rules the jobs rest on ----

	@Test
	public void aSecondTapBeforeTheFirstScreenOpensOpensTheSecond() {
		open(camera(HALL, "hall1234"));
		// Both clicks run before the looper, so both fragment changes are queued and the later one
		// ends up in the container.
		view(R.id.item_device_info).performClick();
		view(R.id.item_osd).performClick();
		idle();
		assertEquals(OsdSettingFragment.class, shown().getClass());
	}

	@Test
	public void aRefusedOnvifSwitchKeepsTheCamerasState() {
		CameraInfo hall = camera(HALL, "hall1234");
		open(hall);
		openItem(R.id.item_onvif);
		ToggleButton onvif = (ToggleButton) view(R.id.onvif_button);
		assertTrue(until(() -> onvif.isChecked()));
		// the session has ended: the camera takes no command
		int handle = hall.getHandle();
		hall.disconnect();
		tap(R.id.onvif_button);
		// The failed disable leaves the switch on and shows the failure text in the loading
		// dialog.
		assertTrue(until(() -> onvif.isChecked() && string(R.string.onvif_disable_fail).equals(dialogText())));
		// back again, the next tap asks for what the switch shows: off
		hall.setHandle(handle);
		tap(R.id.onvif_button);
		assertTrue(until(() -> cgi(hall, "cmd=GetOnvifAgentStat").contains("<OnvifAgentStat>disable<")));
		assertFalse(onvif.isChecked());
	}

	@Test
	public void savingTheSenderAfterALostSessionKeepsTheReceivers() {
		CameraInfo hall = camera(HALL, "hall1234");
		int other = otherClient(HALL, "hall1234");
		// Another client sets port 25 and two receivers, which the sender form here does not
		// touch.
		cgi(other, "cmd=setSMTPConfig&isEnable=1&server=smtp.example.com&port=25&isNeedAuth=1&tls=0&user=me%40example.com"
				+ "&password=x&sender=&reciever=al%40example.com%2Cbo%40example.com");
		open(hall);
		openItem(R.id.item_alert_email);
		openItem(R.id.item_email_sender);
		// Dropping the session makes the save log in again, and that re-login must not lose the
		// receivers or the port already stored.
		hall.disconnect();
		((EditText) view(R.id.et_sender_server)).setText("smtp.example.org");
		((EditText) view(R.id.et_sender_user)).setText("me@example.org");
		((EditText) view(R.id.et_sender_psw)).setText("secret");
		tap(R.id.btn_navigate_right_modifyok);
		assertTrue(until(() -> text(R.id.tv_set_result).equals(string(R.string.alert_email_sender_setting_success))));
		String stored = cgi(other, "cmd=getSMTPConfig");
		assertTrue(stored, stored.contains("<server>smtp.example.org</server>") && stored.contains("<port>25</port>")
				&& stored.contains("<reciever>al%40example.com%2Cbo%40example.com</reciever>"));
	}

	@Test
	public void aCameraWithTheNewestFirmwareIsToldSo() throws Exception {
		signIn("latest@example.com");
		AppTestSupport.cloud().addFirmware("0", "Orbit 2.12", "2.1.21.0", "http://127.0.0.1/fw.bin", "{}");
		open(camera(NURSERY, "nursery1"), 0, 0);
		openItem(R.id.item_firmware);
		// The nursery's firmware parts 1, 3 and 4 give 2.2.7, which is past the cloud's 2.1.21, so
		// the screen shows the up-to-date note and no upgrade button; the hall's 2.1.20 is below
		// it, so it is offered the upgrade.
		assertTrue(until(() -> view(R.id.tv_congratulations).isShown() && !busy()));
		assertFalse(view(R.id.btn_upgrade).isShown());
	}
}
