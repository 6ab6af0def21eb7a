/*
 * Robolectric tests of the live view MyCameraDetailActivity and of ModifyAccountActivity, run
 * against cameras reached through FosSdkJNI and listed with AppTestSupport.listedCamera. The
 * helpers open the screen as a row tap does, wait on conditions for up to 15 s (until), tap only
 * shown and enabled views, and run the main looper. A second client from otherClient changes or
 * watches camera settings, and event reads back what the camera reports to that client. inOrder
 * swaps AppState.threadPool for a single thread, so the screen's requests are answered in the
 * order they are sent. @Before gives the phone mounted storage with room to spare; @After destroys
 * the event service, then the live view.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MusicPlayStateInfo;
import com.daltavia.sdk.ResetPointList;
import com.daltavia.sdk.VideoStreamParam;
import com.yale.homeview.R;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraStatus;
import com.zendevo.cloudipc.userwidget.AlertDialog2;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;

import org.json.JSONException;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyCameraDetailActivityTest {

	/**
	 * The camera UIDs passed to listedCamera, otherClient and FosSdkJNI.Create2. GARAGE is always
	 * listed with an empty password.
	 */
	static final String HALL = "SIMCAM0HALL00001A001", NURSERY = "SIMCAM0NURS00002A002", GARAGE = "SIMCAM0GARG00003A003";

	private ActivityController<MyCameraDetailActivity> live;
	private MyCameraDetailActivity activity;
	private ServiceController<EventMessageService> events;

	@Before
	public void phone() {
		// the phone's SD card, with room to spare
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are a path, then a total, free and available block count.
		// aRecordingNeedsRoomOnThePhone registers the same path again with only 1000 free blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
	}

	@After
	public void closeLiveView() {
		if (events != null) {
			// The event service is destroyed before the live view.
			events.destroy();
		}
		if (live != null) {
			// The live view goes through pause, stop and destroy in lifecycle order, so the
			// screen's own release steps run after each test.
			live.pause().stop().destroy();
		}
	}

	/** Opens the live view as a tap on the camera's row does, on a phone screen that can show it. */
	private MyCameraDetailActivity open(CameraInfo camera) {
		// The current camera has to be set before create, because the intent below names only the
		// class.
		AppState.currentCamera = camera;
		live = Robolectric.buildActivity(MyCameraDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCameraDetailActivity.class)).create();
		// The surface view is passed to AppTestSupport.screen after create has inflated the
		// layout, and before start, resume and visible run.
		AppTestSupport.screen(live.get().findViewById(R.id.live_surface_view));
		activity = live.start().resume().visible().get();
		return activity;
	}

	private MyCameraDetailActivity play(CameraInfo camera) {
		open(camera);
		// Unlike open, this also asserts that playback started within 15 s.
		assertTrue(playing());
		return activity;
	}

	private boolean playing() {
		// The screen counts as playing once the loading overlay is gone and the net speed bar is
		// visible; both must hold together.
		return until(() -> view(R.id.fl_loading).getVisibility() == View.GONE
				&& view(R.id.ll_net_flow_speed).getVisibility() == View.VISIBLE);
	}

	static boolean until(java.util.function.BooleanSupplier condition) {
		return AppTestSupport.waitFor(condition, 15000);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** A tap as the user makes it: on a shown, enabled view only. */
	private void tap(int id) {
		// Waits until the view exists, is shown and is enabled; checkedPerformClick then throws
		// instead of clicking a view the user could not tap.
		assertTrue(until(() -> view(id) != null && view(id).isShown() && view(id).isEnabled()));
		shadowOf(view(id)).checkedPerformClick();
		idle();
	}

	private static void idle() {
		// Runs the main-looper tasks that are due now, so posted results reach the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// The event is built as (downTime, eventTime, action, x = 1, y = 1, metaState 0); the
		// looper then runs what the touch posted.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		idle();
	}

	/** A tap on the picture, which shows the controls. */
	private void tapVideo() {
		View video = view(R.id.live_video_frame);
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The up event comes 50 ms after the down event. Advancing the looper by 500 ms then runs
		// tasks the tap posted with a delay of up to that long.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/**
	 * The controls hide after 5 s (Robolectric's clock also runs on while the app's threads sleep),
	 * so the picture is tapped to show them and the full-screen arrow is tapped at once; in full
	 * screen a tap on the picture shows or hides the controls.
	 */
	private void tapFullScreenArrow() {
		// At most two taps are made: in full screen a tap toggles the controls, so if the first
		// tap hides them the second shows them again.
		for (int i = 0; i < 2 && !view(R.id.iv_fullscreen).isShown(); i++) {
			tapVideo();
		}
		// If the arrow is still hidden after the taps, checkedPerformClick fails.
		shadowOf(view(R.id.iv_fullscreen)).checkedPerformClick();
		idle();
	}

	/**
	 * Runs the steps with the live view's requests on one thread, as one camera connection answers
	 * them in the order they are sent, and lets all their answers reach the screen.
	 */
	private static void inOrder(Runnable steps) throws Exception {
		ExecutorService pool = AppState.threadPool;
		// The old pool is kept and restored in finally, even when the steps throw.
		AppState.threadPool = Executors.newFixedThreadPool(1);
		try {
			steps.run();
			// The empty task can run on the single thread only after everything the steps queued
			// before it, so get() waits for those requests; it throws after 15 s. idle then lets
			// their answers reach the views.
			AppState.threadPool.submit(() -> { }).get(15, TimeUnit.SECONDS);
			idle();
		} finally {
			AppState.threadPool.shutdown();
			AppState.threadPool = pool;
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int resId) {
		return activity.getString(resId);
	}

	/** What the camera tells its clients: the next event of the id on another login to it. */
	static String event(int handle, int id) {
		FosEvet_Data data = new FosEvet_Data();
		// Polls GetEvent for 5 s of real time and skips events with other ids. If no match arrives
		// it returns "", which makes the callers' assertEquals fail.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			if (FosSdkJNI.GetEvent(handle, data) == 0 && data.id == id) {
				// The event's bytes are turned into a String with the default charset, and the
				// padding is trimmed.
				return new String(data.data).trim();
			}
		}
		return "";
	}

	/** A second client of the camera, as another phone would log in. */
	@SuppressWarnings("deprecation")
	static int otherClient(String uid, String password) {
		// The client is created with the given UID, user "admin" and the password. Its handle is
		// returned whatever Login answers, since Login's result is not checked.
		int handle = FosSdkJNI.Create2("", "", uid, "admin", password, 0, 0, 0, 0, "", 1, 0);
		// The deprecated Integer constructor is the reason for the @SuppressWarnings.
		FosSdkJNI.Login(handle, new Integer(-1), 1500);
		return handle;
	}

	@Test
	public void opensTheCameraAndPlaysItsVideo() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		play(hall);
		assertTrue(hall.isLiving());
		assertEquals("Hallway", ((TextView) view(R.id.navigate_title)).getText().toString());
		// the controls follow what the camera can do
		assertTrue(until(() -> view(R.id.ptz).isEnabled() && view(R.id.audio).isEnabled()));
		// On the hall camera, PTZ and audio become enabled while the music button stays disabled.
		assertFalse(view(R.id.music).isEnabled());
		// the thumbnail of the camera list
		assertTrue(until(() -> new File(AppState.homeViewDirectory + ".FrameCache/" + HALL + ".jpg").exists()));
	}

	@Test
	public void aWrongPasswordOpensTheAccountScreen() {
		open(AppTestSupport.listedCamera(HALL, "wrong", "Hallway"));
		// The test first waits for any activity to start, then takes it off the queue and checks
		// which one it is.
		assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(MyCameraAccountConfirmActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(text(R.string.s_err_userorpwd), toast());
	}

	/** The account signed in on the cloud, as the login screen leaves it. */
	static void signIn(String user) {
		AppTestSupport.register(user, "secret12");
		try {
			// oauthLogin returns JSON text whose "data" object holds the access token. The
			// AccountManager singleton is then filled in as a login would leave it; a
			// JSONException is rethrown unchecked.
			JSONObject data = new JSONObject(CloudApi.oauthLogin(RuntimeEnvironment.getApplication(), user, "secret12",
					AppCredentials.COM)).getJSONObject("data");
			AccountManager account = AccountManager.getInstance();
			account.setUsername(user);
			account.setAccessToken(data.getString("accessToken"));
			account.setLoggedIn(true);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void anAdminWithoutPasswordSetsANewAccountOnCameraAndCloud() {
		signIn("garage@example.com");
		CameraInfo garage = AppTestSupport.listedCamera(GARAGE, "", "Garage");
		// Here the camera is added to the account on the cloud first; the next test skips this
		// step and expects a failure.
		CloudApi.addDevice(RuntimeEnvironment.getApplication(), garage, null);
		open(garage);
		// Opening a camera whose admin has an empty password is expected to start
		// ModifyAccountActivity.
		assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModifyAccountActivity.class.getName(), next.getComponent().getClassName());

		ModifyAccountActivity account = Robolectric.buildActivity(ModifyAccountActivity.class, next).setup().get();
		changeAccount(account);
		// Once the account screen finishes, the CameraInfo holds the new user and password.
		assertTrue(until(account::isFinishing));
		assertEquals("keeper", garage.getUsername());
		assertEquals("Garage2024", garage.getPassword());
		// the camera takes the new account, the cloud keeps it
		int handle = FosSdkJNI.Create2("", "", GARAGE, "keeper", "Garage2024", 0, 0, 0, 0, "", 1, 0);
		// Login returns 0 with the new account, showing the camera took it.
		assertEquals(0, FosSdkJNI.Login(handle, new Integer(-1), 1500));
		// The cloud's device list text contains the new user name.
		assertTrue(CloudApi.getDevices(account).contains("\"username\":\"keeper\""));
	}

	/** Types the camera's new account, keeper / Garage2024, and sends it. */
	private static void changeAccount(ModifyAccountActivity account) {
		((EditText) account.findViewById(R.id.et_username)).setText("keeper");
		((PasswordStrengthView) account.findViewById(R.id.et_password1)).editText.setText("Garage2024");
		((PasswordInputVisible) account.findViewById(R.id.piv_pwd)).editText.setText("Garage2024");
		// Both password fields hold the same text before the confirm button is clicked.
		account.findViewById(R.id.btn_navigate_rightok).performClick();
	}

	@Test
	public void anAccountChangeOfACameraNotOnTheCloudEndsInAFailure() {
		signIn("nocloud@example.com");
		AppState.currentCamera = AppTestSupport.listedCamera(GARAGE, "", "Garage");
		ModifyAccountActivity account = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
		changeAccount(account);
		// The latest dialog is the loading dialog the confirm button opened; its message is
		// expected to change to the failure text.
		LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertTrue(until(() -> account.getString(R.string.s_modify_dev_name_fail).equals(loading.getMessage())));
	}

	@Test
	public void anAccountChangeLeftMidwayLeavesNoDialogOnReturn() {
		AppState.currentCamera = AppTestSupport.listedCamera(GARAGE, "", "Garage");
		ActivityController<ModifyAccountActivity> account = Robolectric.buildActivity(ModifyAccountActivity.class).setup();
		changeAccount(account.get());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The screen is paused and stopped while the change is still waiting for the camera.
		account.pause().stop();
		// the camera answers while the user is away
		assertTrue(until(() -> AppState.currentCamera.getHandle() > 0));
		// Delivers the posted answer while the screen is stopped.
		idle();
		account.restart().start().resume();
		// The dialog that was showing before the stop is gone once the screen comes back.
		assertFalse(loading.isShowing());
	}

	@Test
	public void listensAndTalks() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		play(hall);
		tap(R.id.audio);
		assertTrue(until(() -> view(R.id.btn_audio).isSelected()));
		// The test takes 0 from GetAudioData as audio flowing to the app; after the second tap, 1
		// is taken as the audio being stopped.
		assertEquals(0, FosSdkJNI.GetAudioData(hall.getHandle(), new com.daltavia.sdk.FrameData()));

		tap(R.id.btn_audio);
		// Answers the permission request that the tap raised.
		AppTestSupport.grantRequestedPermission(activity);
		assertTrue(until(() -> !view(R.id.btn_audio).isSelected()));
		assertEquals(1, FosSdkJNI.GetAudioData(hall.getHandle(), new com.daltavia.sdk.FrameData()));

		// hold to talk: the microphone is Robolectric's
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		View talk = view(R.id.btn_hold_to_talk);
		touch(talk, MotionEvent.ACTION_DOWN);
		// A second of looper time after the press lets the delayed start of talking run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// SendTalkData is expected to return 0 while talk is open and non-zero once it is
		// released.
		assertTrue(until(() -> FosSdkJNI.SendTalkData(hall.getHandle(), new byte[960], 960) == 0));
		assertEquals(text(R.string.live_video_release_stop_tip), ((TextView) talk).getText().toString());
		touch(talk, MotionEvent.ACTION_UP);
		assertTrue(until(() -> FosSdkJNI.SendTalkData(hall.getHandle(), new byte[960], 960) != 0));
		assertEquals(text(R.string.live_video_hold_talk_tip), ((TextView) talk).getText().toString());
	}

	@Test
	public void talksBothWaysOnADuplexCamera() throws Exception {
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		// the talk panel follows the duplex answer, which comes apart from the one that enables the button
		inOrder(() -> play(nursery));
		tap(R.id.audio);
		assertTrue(until(() -> view(R.id.ll_audio_talk_aec).isShown()));
		tap(R.id.btn_talk_aec);
		assertTrue(until(() -> view(R.id.btn_talk_aec).isSelected()));
		// The same 0 and 1 results of SendTalkData tell duplex talk on from off.
		assertEquals(0, FosSdkJNI.SendTalkData(nursery.getHandle(), new byte[960], 960));
		tap(R.id.btn_talk_aec);
		assertTrue(until(() -> !view(R.id.btn_talk_aec).isSelected()));
		assertEquals(1, FosSdkJNI.SendTalkData(nursery.getHandle(), new byte[960], 960));
	}

	@Test
	public void takesASnapshotAndRecordsToThePhone() {
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		tap(R.id.snap);
		// The snapshot waits on the permission request that the tap raised, so the test answers
		// it.
		AppTestSupport.grantRequestedPermission(activity);
		final File images = new File(AppState.homeViewDirectory + "Image/" + HALL);
		// Exactly one file must appear in the UID's Image folder.
		assertTrue(until(() -> images.list() != null && images.list().length == 1));
		assertEquals(text(R.string.live_video_snap_succ), toast());

		tap(R.id.video);
		final File videos = new File(AppState.homeViewDirectory + "Video/" + HALL);
		assertTrue(until(() -> videos.list() != null && videos.list().length == 1));
		assertTrue(until(() -> view(R.id.rl_recording_detail).isShown()));
		tap(R.id.video); // the button is back after 2 s
		assertTrue(until(() -> !view(R.id.rl_recording_detail).isShown()));
		assertEquals(text(R.string.live_video_stop_record), toast());
	}

	@Test
	public void aRecordingNeedsRoomOnThePhone() {
		// The same path is registered again with 1000 free blocks instead of 100000, so the
		// recording has no room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 1000, 1000);
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		tap(R.id.video);
		assertEquals(text(R.string.live_video_not_enough_sdsize), toast());
		// No recording panel is shown after the refused start.
		assertFalse(view(R.id.rl_recording_detail).isShown());
	}

	@Test
	public void switchesStreamAndQuality() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		play(hall);
		tap(R.id.hd_sd);
		// SD is the choice checked when the panel opens, before HD is picked.
		assertTrue(((RadioButton) view(R.id.rb_ipc_sd)).isChecked());
		tap(R.id.rb_ipc_hd);
		// The "streamType" preferences store the choice under the UID as "0" for HD; the camera's
		// stream type becomes 0 and playback resumes.
		assertEquals("0", activity.getSharedPreferences("streamType", 0).getString(HALL, ""));
		assertEquals(0, hall.getStreamType());
		assertTrue(playing());

		// the quality slider: 80 is 720P at the bit and frame rate of that step
		int client = otherClient(HALL, "hall1234");
		SeekBar quality = (SeekBar) view(R.id.sb_hdsd);
		// setProgress alone does not run the release callback, so the listener is called by hand
		// as a finger lifted at 80 would.
		quality.setProgress(80);
		shadowOf(quality).getOnSeekBarChangeListener().onStopTrackingTouch(quality);
		String params = event(client, 6);
		// The message argument prints the whole parameter text if the check fails. The text must
		// contain "<bitRate>" followed by getBitRate(80) and then "&".
		assertTrue(params, params.contains("<bitRate>" + CameraStatus.HD_COM_720P.getBitRate(80) + "&"));
		assertTrue(params, params.contains("<frameRate>" + CameraStatus.HD_COM_720P_FPS.getFrameRate(80) + "&"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void setsInfraredMirrorAndFlip() {
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		play(nursery);
		tap(R.id.infrare);
		tap(R.id.rb_ir_on);
		// A distinct Integer object is needed, not a cached valueOf instance, because the JNI call
		// writes its result into it and the lambda reads that result back.
		Integer mode = new Integer(-1);
		DevState state = new DevState();
		// the mode is set first, then the LED is switched on
		assertTrue(until(() -> FosSdkJNI.GetInfraLedConfig(nursery.getHandle(), 1500, mode) == 0 && mode == 1
				&& FosSdkJNI.GetDevState(nursery.getHandle(), 1500, state) == 0 && state.infraLedState == 1));
		assertTrue(((RadioButton) view(R.id.rb_ir_on)).isChecked());
		tap(R.id.rb_ir_auto);
		// Choosing auto is expected to set mode 0 on the camera.
		assertTrue(until(() -> FosSdkJNI.GetInfraLedConfig(nursery.getHandle(), 1500, mode) == 0 && mode == 0));

		int client = otherClient(NURSERY, "nursery1");
		tap(R.id.btn_close_ir);
		tap(R.id.mirrorflip);
		tap(R.id.mirror);
		// Each tap sends one event of id 5 carrying both flags: the mirror tap first, then the
		// flip tap.
		assertEquals("<isMirror>1</isMirror><isFlip>0</isFlip>", event(client, 5));
		tap(R.id.flip);
		assertEquals("<isMirror>1</isMirror><isFlip>1</isFlip>", event(client, 5));
		assertTrue(until(() -> view(R.id.mirror).isSelected() && view(R.id.flip).isSelected()));
	}

	@Test
	public void movesZoomsAndFocusesThePtz() {
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		tap(R.id.ptz);
		// Opening the PTZ panel shows the pinch-to-zoom toast.
		assertEquals(text(R.string.pinch_to_zoom), toast());
		View control = view(R.id.ll_ptz_control);
		touch(view(R.id.imgbtn_ptz_up), MotionEvent.ACTION_DOWN);
		// While up is held, the control's background comes from the "up" drawable; releasing it
		// restores the plain one.
		assertEquals(R.drawable.ptz_control_up, shadowOf(control.getBackground()).getCreatedFromResId());
		touch(view(R.id.imgbtn_ptz_up), MotionEvent.ACTION_UP);
		assertEquals(R.drawable.ptz_control, shadowOf(control.getBackground()).getCreatedFromResId());
		touch(view(R.id.imgbtn_ptz_zoomadd), MotionEvent.ACTION_DOWN);
		assertTrue(view(R.id.imgbtn_ptz_zoomadd).isSelected());
		touch(view(R.id.imgbtn_ptz_zoomadd), MotionEvent.ACTION_UP);
		assertFalse(view(R.id.imgbtn_ptz_zoomadd).isSelected());
		touch(view(R.id.btn_ptz_focusadd), MotionEvent.ACTION_DOWN);
		assertTrue(view(R.id.btn_ptz_focusadd).isSelected());
		touch(view(R.id.btn_ptz_focusadd), MotionEvent.ACTION_UP);
		assertFalse(view(R.id.btn_ptz_focusadd).isSelected());
	}

	private Dialog presetNameDialog(String name) {
		tap(R.id.imgbtn_preset_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_wifi_dialog)).setText(name);
		// Confirms the name typed into the dialog; idle lets the camera's answer reach the screen.
		dialog.findViewById(R.id.bn_wifi_add).performClick();
		idle();
		return dialog;
	}

	@Test
	public void addsGoesToAndDeletesPresetsAndListsCruises() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		play(hall);
		tap(R.id.cruise);
		final Spinner presets = (Spinner) view(R.id.sp_preset);
		final Spinner cruises = (Spinner) view(R.id.sp_cruise);
		assertTrue(until(() -> presets.getAdapter() != null && cruises.getAdapter() != null));
		// The lists start with the top preset and the vertical cruise.
		assertEquals(text(R.string.live_video_preset_top), presets.getAdapter().getItem(0));
		assertEquals(text(R.string.live_video_cruise_vertical), cruises.getAdapter().getItem(0));

		presetNameDialog("door");
		// The four edge presets plus "door" make 5, so "door" sits at index 4, both in the spinner
		// and on the camera.
		assertTrue(until(() -> presets.getAdapter().getCount() == 5));
		assertEquals("door", presets.getAdapter().getItem(4));
		ResetPointList list = new ResetPointList();
		FosSdkJNI.PTZGetPresetPointList(hall.getHandle(), 1500, list);
		assertEquals(5, list.pointCnt);

		presets.setSelection(4);
		tap(R.id.imgbtn_preset_run);
		tap(R.id.imgbtn_preset_reduce);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm text ends with the selected preset's name, "door ?".
		assertTrue(((TextView) confirm.findViewById(R.id.tv_dialog_msg)).getText().toString().endsWith("door ?"));
		confirm.findViewById(R.id.positiveButton).performClick();
		// After the delete, both the spinner and the camera are back to the 4 edge presets.
		assertTrue(until(() -> presets.getAdapter().getCount() == 4));
		FosSdkJNI.PTZGetPresetPointList(hall.getHandle(), 1500, list);
		assertEquals(4, list.pointCnt);

		tap(R.id.imgbtn_cruise_run);
		tap(R.id.imgbtn_cruise_stop);
	}

	@Test
	public void addsTheFirstPresetToACameraWithoutAny() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		play(hall);
		ResetPointList list = new ResetPointList();
		for (String edge : new String[] { "TopMost", "BottomMost", "LeftMost", "RightMost" }) {
			// The four edge presets are deleted first, so the camera has none; list only serves as
			// the out argument.
			FosSdkJNI.PTZDelPresetPoint(hall.getHandle(), edge, 1500, list);
		}
		tap(R.id.cruise);
		assertTrue(until(() -> ((Spinner) view(R.id.sp_cruise)).getAdapter() != null));
		presetNameDialog("door");
		// Exactly one preset exists after the add.
		assertTrue(until(() -> FosSdkJNI.PTZGetPresetPointList(hall.getHandle(), 1500, list) == 0 && list.pointCnt == 1));
	}

	@Test
	public void presetNamesFollowTheCameraRules() {
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		tap(R.id.cruise);
		final Spinner presets = (Spinner) view(R.id.sp_preset);
		assertTrue(until(() -> presets.getAdapter() != null));
		Dialog dialog = presetNameDialog("front door!");
		// The rejected name shows the error toast and leaves the dialog open.
		assertEquals(text(R.string.live_video_preset_name_err), toast());
		assertTrue(dialog.isShowing());
		// A name already on the camera is refused with its own toast.
		presetNameDialog("TopMost");
		assertEquals(text(R.string.live_video_preset_name_is_exist), toast());
		// the four edges cannot be deleted
		presets.setSelection(0);
		tap(R.id.imgbtn_preset_reduce);
		assertEquals(text(R.string.live_video_cannot_del_default_preset), toast());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void playsLullabies() throws Exception {
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		play(nursery);
		// the panel asks for the volume, then for the music state that the play button needs
		inOrder(() -> tap(R.id.music));
		final SeekBar volume = (SeekBar) view(R.id.sb_music);
		// The slider takes the camera's volume, 50.
		assertEquals(50, volume.getProgress());
		tap(R.id.imgv_play);
		assertTrue(until(() -> view(R.id.imgv_play).isSelected()));
		MusicPlayStateInfo music = new MusicPlayStateInfo();
		FosSdkJNI.GetMusicPlayState(nursery.getHandle(), 1500, music);
		assertEquals(1, music.isPlaying);
		tap(R.id.imgv_next);
		// Next moves the camera to track index 1, and previous moves it back to 0.
		assertTrue(until(() -> FosSdkJNI.GetMusicPlayState(nursery.getHandle(), 1500, music) == 0 && music.index == 1));
		tap(R.id.imgv_pre);
		assertTrue(until(() -> FosSdkJNI.GetMusicPlayState(nursery.getHandle(), 1500, music) == 0 && music.index == 0));
		volume.setProgress(30);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		Integer level = new Integer(-1);
		// Releasing the slider at 30 sets the camera's volume to 30.
		assertTrue(until(() -> FosSdkJNI.GetAudioVolume(nursery.getHandle(), 1500, level) == 0 && level == 30));
		tap(R.id.imgv_play);
		assertTrue(until(() -> !view(R.id.imgv_play).isSelected()));
		FosSdkJNI.GetMusicPlayState(nursery.getHandle(), 1500, music);
		assertEquals(0, music.isPlaying);
	}

	@Test
	public void goesFullScreenAndBack() {
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		tapFullScreenArrow();
		// Only the requested orientation changes; the "+land" qualifiers and configurationChange
		// then turn the screen, after which the bar is hidden.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		live.configurationChange();
		assertFalse(view(R.id.i_bar).isShown());
		tapFullScreenArrow();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		live.configurationChange();
		assertTrue(view(R.id.i_bar).isShown());
	}

	@Test
	public void controlsHideAndATapBringsThemBack() {
		play(AppTestSupport.listedCamera(HALL, "hall1234", "Hallway"));
		// After 5 s of looper time the controls are hidden.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(view(R.id.iv_fullscreen).isShown());
		tapVideo();
		assertTrue(view(R.id.iv_fullscreen).isShown());
	}

	@Test
	public void switchesToAnotherCameraFromTheTitle() {
		CameraInfo hall = AppTestSupport.listedCamera(HALL, "hall1234", "Hallway");
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		play(hall);
		tap(R.id.ll_titleanddown);
		// The first child of the dialog's content view is the list of the two listed cameras.
		ListView names = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(2, names.getAdapter().getCount());
		// Item 1 is the nursery camera, the second one listed.
		shadowOf(names).performItemClick(1);
		idle();
		assertTrue(playing());
		assertTrue(nursery.isLiving());
		assertEquals(nursery, AppState.currentCamera);
		assertEquals("Nursery", ((TextView) view(R.id.navigate_title)).getText().toString());
	}

	@Test
	public void opensTheSettingsAndOffersNewFirmware() throws Exception {
		signIn("firmware@example.com");
		// The cloud is given a newer firmware entry before the camera is opened.
		AppTestSupport.cloud().addFirmware("4104", "Cradle 2.42", "2.42.2.7", "http://127.0.0.1/fw.bin", "fixes");
		int client = otherClient(NURSERY, "nursery1");
		// The LED is switched on through another client before the live view opens; the screen's
		// ledState is checked for it below.
		FosSdkJNI.SetLedEnableState(client, 1500, 1);
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		inOrder(() -> play(nursery));
		// on the first open, once the camera's versions and product info are in, the cloud offers newer firmware
		assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2
				&& ShadowDialog.getLatestDialog().isShowing()));
		// The fields are read straight from the activity.
		assertTrue(until(() -> activity.ledState == 1 && activity.nightLightState == 0));
		tap(R.id.btn_navigate_right);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyCameraDetailFragmentActivity.class.getName(), settings.getComponent().getClassName());
		// The LED and night light states are passed to the settings screen as extras.
		assertEquals(1, settings.getIntExtra("it_isOpenLed", -1));
		assertEquals(0, settings.getIntExtra("it_isOpenNightLight", -1));

		((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent upgrade = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyCameraDetailFragmentActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("upgradeFirmware", upgrade.getStringExtra("from"));
	}

	@Test
	public void followsTheCameraEvents() throws Exception {
		CameraInfo nursery = AppTestSupport.listedCamera(NURSERY, "nursery1", "Nursery");
		play(nursery);
		// the system runs the service the live view starts
		Intent service = null;
		// The last matching intent is kept if the service was started more than once.
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (started.getComponent().getClassName().equals(EventMessageService.class.getName())) {
				service = started;
			}
		}
		// The service is built from that intent and started as the system would start it.
		events = Robolectric.buildService(EventMessageService.class, service).create().startCommand(0, 1);
		// Each panel is opened and closed once before the other client makes its changes.
		tap(R.id.infrare);
		tap(R.id.btn_close_ir);
		tap(R.id.mirrorflip);
		tap(R.id.btn_close_mirrorflip);
		tap(R.id.hd_sd);
		tap(R.id.btn_close_hd);
		inOrder(() -> tap(R.id.music)); // the panel's own volume answer is in before the camera's change

		int client = otherClient(NURSERY, "nursery1");
		// The other client sets the infrared mode to 2, mirrors the picture, sets the volume to 70
		// and changes the stream parameters; the screen must show each change.
		FosSdkJNI.SetInfraLedConfig(client, 1500, 2);
		FosSdkJNI.MirrorVideo(client, 1, 1500);
		FosSdkJNI.SetAudioVolume(client, 1500, 70);
		VideoStreamParam param = new VideoStreamParam();
		param.bitRate = 1048576;
		param.frameRate = 15;
		FosSdkJNI.SetVideoStreamParam(client, param, 1500);
		assertTrue(until(() -> ((RadioButton) view(R.id.rb_ir_schedule)).isChecked()));
		assertTrue(until(() -> view(R.id.mirror).isSelected() && !view(R.id.flip).isSelected()));
		assertTrue(until(() -> ((SeekBar) view(R.id.sb_music)).getProgress() == 70));
		// the quality slider stands at the step of the camera's new bit rate
		assertTrue(until(() -> ((SeekBar) view(R.id.sb_hdsd)).getProgress() == CameraStatus.HD_COM_720P.getCode(1048576)));
	}
}
