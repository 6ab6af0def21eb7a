/*
 * Builds one fixed camera record and drives the app into a signed-in state that holds it, for
 * tests that need a camera on an account. create fills the record from the UID and MAC constants
 * plus fixed connection details. logIn grants storage, signs in through AppTestSupport and waits
 * for the account's user tag and an idle shared thread pool. logInWithCamera calls logIn first,
 * then registers the record with the cloud and makes it the only entry of AppState.cameraList.
 * Other tests build cloud calls and preference keys from UID and MAC, so these constants must stay
 * equal to what create sets.
 */
package com.zendevo.cloudipc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The hall camera of the camera stand-in (stubs/cameras.properties) as the add-camera flow leaves
 * it: on the signed-in account in the cloud, and in the app's camera list.
 */
public final class HallCamera {

	/**
	 * Other tests pass this straight to the cloud, such as when adding offline messages for this
	 * camera.
	 */
	public static final String UID = "SIMCAM0HALL00001A001";
	/**
	 * Other tests join this to the account prefix to form a preference key, so it must match the
	 * MAC that create sets.
	 */
	public static final String MAC = "02A0C0000001";

	private HallCamera() {
	}

	/** The camera as the add-camera screen makes it from what discovery found. */
	public static CameraInfo create() {
		CameraInfo camera = new CameraInfo();
		camera.setUid(UID);
		camera.setMac(MAC);
		camera.setIp("127.0.0.1");
		// Port and media port are both 8801; a test that reopens this camera through the SDK
		// passes 8801 for every port, so change them together.
		camera.setPort(8801);
		camera.setMediaPort(8801);
		camera.setUsername("admin");
		// The SDK reopen in the start test uses this same user and password.
		camera.setPassword("hall1234");
		camera.setName("Hallway");
		camera.setDeviceType(CameraTypes.PUSH);
		return camera;
	}

	/** The storage permission, as a user granted it at an earlier start. */
	public static void grantStorage() {
		// Granted through Robolectric's shadow of the application, so permission checks see it as
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Logs a new account in and lets the start's cloud calls finish; returns the main screen. */
	public static Activity logIn(String user) {
		// Granted first, so the permission already holds when the login starts the main screen.
		grantStorage();
		Activity main = AppTestSupport.logIn(user, "secret12");
		// Polls for up to 15000 ms until the user tag is non-empty and no tasks are active on
		// AppState.threadPool. The cast requires that pool to be a ThreadPoolExecutor. The wait's
		// result is not checked, so callers go on after the timeout either way.
		AppTestSupport.waitFor(() -> !TextUtils.isEmpty(AccountManager.getInstance().getUserTag())
				&& ((ThreadPoolExecutor) AppState.threadPool).getActiveCount() == 0, 15000);
		return main;
	}

	/**
	 * Logs a new account in, then adds the camera to the account with the app's own request and
	 * to the camera list; returns the main screen.
	 */
	public static Activity logInWithCamera(String user) {
		Activity main = logIn(user);
		CameraInfo camera = create();
		// Registers the record with the cloud through the app's own call, with the main screen as
		// context, before the local list is touched.
		CloudApi.addDevice(main, camera, "");
		// Clearing first leaves this camera as the only entry, at index 0, which is where tests
		// read it with cameraList.get(0).
		AppState.cameraList.clear();
		AppState.cameraList.add(camera);
		return main;
	}
}
