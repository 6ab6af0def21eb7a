/*
 * Exercises every way of adding a camera: a scanned QR code and the choice of how to add, Wi-Fi
 * set-up by smart connect, LAN search, a typed address or uid, and the login, account prompt,
 * cloud registration and failure screens of IPCCamera_Add_Control. Screens are chained by hand:
 * tap clicks a view, idles the main looper and starts whatever activity the click opened, while
 * accountPrompt polls the queue of activities started for a result until the account screen
 * appears. Network state, Wi-Fi scan results, the scanner's picture property and the SDK's LAN
 * discovery are set per test. tearDown restores the picture property and restarts discovery so
 * every test starts the same. Most steps end in a wait of up to 15 seconds on a screen text or on
 * the cloud's device list.
 */
package com.zendevo.cloudipc.view.subview.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.userwidget.CommonEditInputVisible;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.view.MainActivity;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	static final String HALL = "SIMCAM0HALL00001A001", GARAGE = "SIMCAM0GARG00003A003";

	/**
	 * The property's value before the test, read when the test object is made, so tearDown can put
	 * it back or clear it if it was unset.
	 */
	private final String picture = System.getProperty("qr.picture");

	@After
	public void tearDown() {
		if (picture == null) {
			System.clearProperty("qr.picture");
		} else {
			System.setProperty("qr.picture", picture);
		}
		// Tests may stop discovery; restarting it keeps the LAN search working for the next test.
		FosSdkJNI.RestartDiscovery();
	}

	/** A signed-in account, as the login screen leaves it. */
	private static void signIn(String user) {
		// Registers the user on the cloud, then logs in directly through CloudApi and saves the
		// token, name and logged-in flag, so screens see a signed-in account without going through
		// the login screen.
		AppTestSupport.register(user, "secret12");
		Context app = RuntimeEnvironment.getApplication();
		try {
			// Any failure to log in or parse the reply aborts the test with an
			// IllegalStateException.
			JSONObject data = new JSONObject(CloudApi.oauthLogin(app, user, "secret12", AppCredentials.COM)).getJSONObject("data");
			AccountManager.getInstance().setAccessToken(data.getString("accessToken"));
			AccountManager.getInstance().setUsername(user);
			AccountManager.getInstance().setLoggedIn(true);
			AccountManager.getInstance().save(app);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The add screen as the "scan code" page of IPCCamera_Add_Way starts it. */
	private static IPCCamera_Add_Control addScannedCamera(String uid) {
		// uid_result carries the scanned uid; the reticle button then opens the add screen for it.
		Activity way = Robolectric.buildActivity(IPCCamera_Add_Way.class,
				new Intent().putExtra("uid_result", uid)).setup().get();
		return (IPCCamera_Add_Control) tap(way, R.id.btn_add_reticle);
	}

	/** Taps the view and starts the screen it opened, as the system does; null when it opened none. */
	private static Activity tap(Activity screen, int id) {
		return tap(screen, screen.findViewById(id));
	}

	private static Activity tap(Activity screen, View view) {
		// Fails the test if the view is disabled or performClick returns false because no click
		// listener ran.
		assertTrue(view.isEnabled() && view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestSupport.follow(screen);
	}

	/** The account screen that the add screen opens for a result, once it does; other started screens are passed over. */
	private static Intent accountPrompt(final Activity add) {
		// A one-slot array lets the lambda pass the found intent out.
		final Intent[] prompt = new Intent[1];
		assertTrue(AppTestSupport.waitFor(() -> {
			// Drains the queue of activities started for a result, dropping any that is not the
			// account screen, until it is found or the wait runs out.
			for (ShadowActivity.IntentForResult next; (next = shadowOf(add).getNextStartedActivityForResult()) != null;) {
				if (next.intent.getComponent().getClassName().equals(IPCamera_Add_ModifyAccount.class.getName())) {
					prompt[0] = next.intent;
					return true;
				}
			}
			return false;
		}, 15000));
		return prompt[0];
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shows(final Activity screen, final int id, final int resId) {
		// Both must hold at once: a hidden view with the right text does not count.
		return AppTestSupport.waitFor(() -> screen.findViewById(id).isShown()
				&& text(screen, id).equals(screen.getString(resId)), 15000);
	}

	/** The screen the stand-in scanner shows when its picture holds no QR code: the other ways to add. */
	private static Activity otherWays() {
		// With a picture that holds no code, the scanner stays open instead of finishing.
		System.setProperty("qr.picture", "stubs/qr/none.png");
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertFalse(scanner.isFinishing());
		// The first child of the content frame is the scanner's root view; tapping it leads to
		// IPCCamera_Add_OtherWay.
		Activity otherWay = tap(scanner, ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(otherWay instanceof IPCCamera_Add_OtherWay);
		return otherWay;
	}

	/** The phone on the Wi-Fi network "HomeNet", which the scan finds with these capabilities. */
	private static void phoneOnWifi(String capabilities) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		// Two networks are found: a WEP neighbour and HomeNet with the given capabilities; the psk
		// types checked later come from HomeNet's entry.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Neighbour", "02:00:00:00:00:02", "[WEP]", -70, 2412),
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", capabilities, -50, 2437)));
	}

	/** The Wi-Fi set-up screen as the "Wi-Fi" page of IPCCamera_Add_Way opens it, with the location permission granted. */
	private static IPCamera_Wifi_Config wifiSetup(String uid) {
		Activity way = Robolectric.buildActivity(IPCCamera_Add_Way.class,
				new Intent().putExtra("uid_result", uid)).setup().get();
		Activity config = tap(way, R.id.btn_add_wifi);
		AppTestSupport.grantRequestedPermission(config);
		// Drops everything started so far, so the next getNextStartedActivity returns what
		// btn_conn starts.
		shadowOf(config).clearNextStartedActivities();
		return (IPCamera_Wifi_Config) config;
	}

	@Test
	public void scansTheQrCodeAndChoosesHowToAdd() {
		signIn("scan@example.com");
		// The first start leads to the guide; leaving it and following records that it was seen.
		Activity guide = AppTestSupport.follow(AppTestSupport.startApp());
		AppTestSupport.leaveGuide(guide);
		AppTestSupport.follow(guide);
		Activity main = AppTestSupport.follow(AppTestSupport.startApp()); // the next start, signed in
		assertTrue(main instanceof MainActivity);
		Activity scanner = tap(main, R.id.btn_navigate_rightadd);
		assertTrue(scanner instanceof CaptureActivity);
		// The scanner finishes at once with a code read and hands GARAGE on to the way screen.
		assertTrue(scanner.isFinishing());
		Activity way = AppTestSupport.follow(scanner);
		assertTrue(way instanceof IPCCamera_Add_Way);
		assertEquals(way.getString(R.string.add_camera_type), text(way, R.id.navigate_title));

		way.findViewById(R.id.btn_add_wifi).performClick();
		Intent wifi = shadowOf(way).getNextStartedActivity();
		assertEquals(IPCamera_Wifi_Config.class.getName(), wifi.getComponent().getClassName());
		assertEquals(GARAGE, wifi.getStringExtra("uid_result"));
		way.findViewById(R.id.btn_add_reticle).performClick();
		Intent add = shadowOf(way).getNextStartedActivity();
		assertEquals(IPCCamera_Add_Control.class.getName(), add.getComponent().getClassName());
		assertEquals(GARAGE, add.getStringExtra("uid_result"));
		// The reticle way adds with no Wi-Fi set-up, in mode NO_EZlink.
		assertEquals(AppState.ConnectionMode.NO_EZlink.ordinal(), add.getIntExtra("add_type", -1));
	}

	@Test
	public void setsUpWifiBySmartConnectAndWaitsForTheCameraOnTheLan() {
		signIn("wifi@example.com");
		phoneOnWifi("[WPA2-PSK-CCMP][ESS]");
		IPCamera_Wifi_Config config = wifiSetup(GARAGE);
		assertEquals("HomeNet", ((CommonEditInputVisible) config.findViewById(R.id.et_ssid)).getText());
		((CommonEditInputVisible) config.findViewById(R.id.et_wifi_pwd)).setText("home-pass");
		FosSdkJNI.StopDiscovery(); // the new camera is not on the network yet
		final IPCCamera_Add_Control add = (IPCCamera_Add_Control) tap(config, R.id.btn_conn);
		Intent started = add.getIntent();
		assertEquals("HomeNet", started.getStringExtra("wifi_ssid"));
		assertEquals("home-pass", started.getStringExtra("wifi_psw"));
		// With WPA2-PSK and CCMP, the psk type comes through as 3.
		assertEquals(3, started.getByteExtra("pskType", (byte) -1));
		assertEquals(AppState.ConnectionMode.EZlink.ordinal(), started.getIntExtra("add_type", -1));
		// The add screen starts in the smart connect stage.
		assertEquals(add.getString(R.string.smart_connecting), text(add, R.id.add_progress_describe));

		FosSdkJNI.RestartDiscovery(); // the camera joined the network and answers the LAN search
		// Waits for the text to leave the smart connect stage, then for the failure screen.
		assertTrue(AppTestSupport.waitFor(() -> !text(add, R.id.add_progress_describe).equals(add.getString(R.string.smart_connecting)), 15000));
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_err_add_device));
		// The camera is on the account even so, so the failure comes after the cloud step.
		assertTrue(CloudApi.getDevices(add).contains(GARAGE));
	}

	@Test
	public void searchesTheLanAndPicksACamera() {
		Activity otherWay = otherWays();
		final Activity search = tap(otherWay, R.id.wlan_search_way);
		assertTrue(search instanceof IPCamera_Wlan_Search);
		final ListView list = (ListView) search.findViewById(R.id.lv_camerasearch);
		// Exactly one camera answers the search: the garage.
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1, 15000));
		View row = list.getChildAt(0);
		assertEquals("Garage", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(GARAGE, ((TextView) row.findViewById(R.id.tv_uid)).getText().toString());
		assertEquals("127.0.0.1:8803", ((TextView) row.findViewById(R.id.tv_ipwithport)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent add = shadowOf(search).getNextStartedActivity();
		assertEquals(IPCCamera_Add_Control.class.getName(), add.getComponent().getClassName());
		// A pick from the search adds in Manual mode, flagged as coming from the local search, and
		// the picked camera becomes AppState.currentCamera.
		assertEquals(AppState.ConnectionMode.Manual.ordinal(), add.getIntExtra("add_type", -1));
		assertTrue(add.getBooleanExtra(AppConstants.addByLocalSearchKey, false));
		assertEquals(GARAGE, AppState.currentCamera.getUid());
	}

	@Test
	public void addsByTypedAddressOrUid() {
		Activity manual = tap(otherWays(), R.id.manual_add_way);
		EditText input = (EditText) manual.findViewById(R.id.et_conninfo);
		View connect = manual.findViewById(R.id.btn_manual_conn);
		input.setText("hall");
		// A partial uid leaves connect disabled and a full uid enables it; an address enables it
		// too, as the tap below shows.
		assertFalse(connect.isEnabled());
		input.setText(HALL);
		assertTrue(connect.isEnabled());
		input.setText("http://127.0.0.1:8801");
		final IPCCamera_Add_Control add = (IPCCamera_Add_Control) tap(manual, connect);
		// The typed URL is split into the current camera's IP and port.
		assertEquals("127.0.0.1", AppState.currentCamera.getIp());
		assertEquals(8801, AppState.currentCamera.getPort());
		// the camera at that address answers: it refuses admin with an empty password
		accountPrompt(add);
	}

	@Test
	public void logsInRegistersOnTheCloudAndEndsWhereTheEmptiedKeyLeads() {
		signIn("add@example.com");
		final IPCCamera_Add_Control add = addScannedCamera(HALL);
		// admin with an empty password is refused: the account screen asks for the user and password
		Intent prompt = accountPrompt(add);
		// The account screen is built from the prompt intent, as the system would start it for a
		// result.
		Activity account = Robolectric.buildActivity(IPCamera_Add_ModifyAccount.class, prompt).setup().get();
		((EditText) account.findViewById(R.id.et_ipc_user)).setText("admin");
		((PasswordInputVisible) account.findViewById(R.id.et_ipc_pwd)).editText.setText("hall1234");
		account.findViewById(R.id.btn_conn).performClick();
		assertTrue(account.isFinishing());
		// The account screen's result is handed back by hand, and the add screen goes on with that
		// user and password.
		shadowOf(add).receiveResult(prompt, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());

		// logged in, OEM key read (40%), the camera registered on the account (60%); the reply's uid
		// is read under an emptied key, so the add ends on its failure screen
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_err_add_device));
		// The registration reached the cloud even though the add ends on its failure screen.
		assertTrue(CloudApi.getDevices(add).contains(HALL));
		assertEquals("60%", text(add, R.id.tv_add_camera_progress));
		// Cancel is offered on this failure screen.
		assertTrue(add.findViewById(R.id.btn_cancel).isShown());

		// Try again goes back to the scanner and closes the add screen.
		Activity scanner = tap(add, R.id.btn_try_again);
		assertTrue(scanner instanceof CaptureActivity);
		assertTrue(add.isFinishing());
	}

	@Test
	public void wifiSetupReadsTheSecurityAndChecksThePassword() {
		phoneOnWifi("[ESS]");
		IPCamera_Wifi_Config config = wifiSetup(GARAGE);
		// an open network: no password, security type 0
		assertFalse(config.findViewById(R.id.et_wifi_pwd).isShown());
		config.findViewById(R.id.btn_conn).performClick();
		assertEquals(0, shadowOf(config).getNextStartedActivity().getByteExtra("pskType", (byte) -1));

		// WPA together with WPA2 gives psk type 4, checked once a password is accepted.
		phoneOnWifi("[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]");
		config = wifiSetup(GARAGE);
		((CommonEditInputVisible) config.findViewById(R.id.et_wifi_pwd)).setText("home]pass");
		config.findViewById(R.id.btn_conn).performClick();
		// the MTK smart connection cannot carry a "]"
		assertNull(shadowOf(config).getNextStartedActivity());
		assertEquals(config.getString(R.string.wifi_pwd_format_err), ShadowToast.getTextOfLatestToast());
		((CommonEditInputVisible) config.findViewById(R.id.et_wifi_pwd)).setText("home-pass");
		config.findViewById(R.id.btn_conn).performClick();
		assertEquals(4, shadowOf(config).getNextStartedActivity().getByteExtra("pskType", (byte) -1));
	}

	@Test
	public void smartConnectGoesByTheUidAndStopsWithTheScreen() {
		phoneOnWifi("[WPA2-PSK-CCMP][ESS]");
		// With this uid, the same set-up ends at the uid registration error.
		IPCamera_Wifi_Config config = wifiSetup("SIMCAM0NEWC00009C009");
		Activity add = tap(config, R.id.btn_conn);
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_err_uid_reg_err));

		config = wifiSetup("SIMCAM0NEWC00009B009"); // a Cooee camera, not on the network
		config.findViewById(R.id.btn_conn).performClick();
		Intent intent = shadowOf(config).getNextStartedActivity();
		// The add screen is built through a controller so the test can pause and stop it while
		// smart connect runs.
		org.robolectric.android.controller.ActivityController<IPCCamera_Add_Control> controller =
				Robolectric.buildActivity(IPCCamera_Add_Control.class, intent).setup();
		add = controller.get();
		assertEquals(add.getString(R.string.smart_connecting), text(add, R.id.add_progress_describe));
		// Stopping the screen in the middle of connecting ends the set-up with the configfailt
		// text.
		controller.pause().stop();
		assertTrue(shows(add, R.id.add_faild_error, R.string.configfailt));
	}

	@Test
	public void manualHostEntryIsReachedAsADdnsHost() {
		Activity manual = tap(otherWays(), R.id.manual_add_way);
		((EditText) manual.findViewById(R.id.et_conninfo)).setText("http://cam.example:8803");
		Activity add = tap(manual, R.id.btn_manual_conn);
		assertTrue(add instanceof IPCCamera_Add_Control);
		// A host name fills the ddns fields: host and ddns both take the name, and the ddns port
		// takes 8803.
		assertEquals("cam.example", AppState.currentCamera.getDdnsHost());
		assertEquals("cam.example", AppState.currentCamera.getDdns());
		assertEquals(8803, AppState.currentCamera.getDdnsPort());
		// no camera answers at that host: the login times out
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_login_timeout));
	}

	@Test
	public void aCameraThatCannotBeReachedEndsOnTheTimeOutWithRetryAndCancel() {
		// No camera answers for this uid, so the login runs until it times out.
		IPCCamera_Add_Control add = addScannedCamera("SIMCAM0LOST00009A009");
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_login_timeout));
		assertTrue(add.findViewById(R.id.btn_try_again).isShown());
		assertTrue(add.findViewById(R.id.btn_cancel).isShown());
	}

	@Test
	public void withoutNetworkTheAddStopsAndCancelCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Leaves no active network at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		IPCCamera_Add_Control add = addScannedCamera(GARAGE);
		// The add stops early with the no-network tip.
		assertTrue(shows(add, R.id.add_faild_error, R.string.add_camera_no_net_tip));
		tap(add, R.id.btn_cancel);
		assertTrue(add.isFinishing());
	}

	@Test
	public void aRefusedTypedPasswordIsShownThenAskedAgain() {
		final IPCCamera_Add_Control add = addScannedCamera(HALL);
		Intent prompt = accountPrompt(add);
		// Hands the add screen a user and password pair as if typed on the account screen, with a
		// password the camera refuses.
		shadowOf(add).receiveResult(prompt, Activity.RESULT_OK,
				new Intent().putExtra("ipc_user_password", new String[] { "admin", "wrong" }));
		assertTrue(shows(add, R.id.add_faild_error, R.string.s_err_userorpwd));
		// No try-again button on this failure: the flow asks for the account again by itself.
		assertFalse(add.findViewById(R.id.btn_try_again).isShown());
		// Advancing the main looper by one second runs the delayed reopening of the account
		// prompt.
		shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
		accountPrompt(add); // a second later, the account screen again
	}

	@Test
	public void forgottenAccountLeadsToTheResetScreen() {
		final IPCCamera_Add_Control add = addScannedCamera(HALL);
		Intent prompt = accountPrompt(add);
		Activity account = Robolectric.buildActivity(IPCamera_Add_ModifyAccount.class, prompt).setup().get();
		// The forgot link opens the reset screen and finishes the account screen.
		Activity reset = tap(account, R.id.forget_psw_username);
		assertTrue(reset instanceof IPCamera_Add_Reset);
		assertEquals(reset.getString(R.string.add_camera_forget), text(reset, R.id.navigate_title));
		assertTrue(account.isFinishing());
		// A null result intent is handed back, since the finished account screen set none; the add
		// screen then closes.
		shadowOf(add).receiveResult(prompt, shadowOf(account).getResultCode(), null);
		assertTrue(add.isFinishing());
	}
}
