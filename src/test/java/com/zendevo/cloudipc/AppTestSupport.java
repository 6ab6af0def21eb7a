package com.zendevo.cloudipc;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltavia.sdk.FosDiscovery_Node;
import com.yale.homeview.R;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.LoginInput;
import com.zendevo.cloudipc.view.GuideActivity;
import com.zendevo.cloudipc.view.LoadActivity;
import com.zendevo.cloudipc.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;

/**
 * What the tests share: the cloud stand-in, started once on the port that the build's cloud.host
 * setting names (the app reads that setting), the storage permission a user grants, and the
 * screens followed as the app starts them.
 */
public final class AppTestSupport {

	private static CloudServer cloud;

	private AppTestSupport() {
	}

	/** The cloud stand-in at the address of the cloud.host setting. */
	public static synchronized CloudServer cloud() {
		// Synchronized lazy start: only the first call binds the port, and later calls return the
		// same server.
		if (cloud == null) {
			String host = System.getProperty("cloud.host");
			try {
				// The port is the text after the last colon, so a setting ending in ":8080" gives
				// 8080.
				cloud = new CloudServer(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
			} catch (IOException e) {
				throw new IllegalStateException("cloud stand-in did not start on " + host, e);
			}
		}
		return cloud;
	}

	/** Registers an account on the cloud stand-in, as the register screen's request does. */
	public static void register(String user, String password) {
		cloud();
		post("/user/register", "username=" + encode(user) + "&password=" + encode(password) + "&zone=com&region=");
	}

	private static void post(String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("cloud.host") + path)
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the response is what sends the request; an error status makes getInputStream
			// throw, which surfaces as IllegalStateException.
			c.getInputStream().close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			// UTF-8 is always supported, so the checked UnsupportedEncodingException, an
			// IOException, only gets rethrown unchecked.
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's answer to the screen's last permission request, if it made one: granted. */
	public static void grantRequestedPermission(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			// Granting on the application's shadow also makes later permission checks pass, not
			// only this callback.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			// Every requested permission is reported as granted, in the order in which it was
			// requested.
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
	}

	/** Runs the main looper until the condition holds, letting the app's own threads work meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling first runs callbacks that background threads posted to the main looper, so
			// the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The condition is checked before the deadline, so it is tried at least once even with
			// a timeout of 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// Polls every 20 ms; an interrupt ends the wait as a failure.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Starts the launcher and lets the splash's 3 s pass; returns the splash. */
	public static Activity startApp() {
		cloud();
		// setup takes the splash through create, start, resume and visible.
		Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		grantRequestedPermission(splash);
		// idleFor advances the paused main looper's clock, so the splash's delayed work runs
		// without a real 3 s wait.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return splash;
	}

	/** Starts, on its own, the screen that the given activity started last; null when it started none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Skips started intents that have no component, granting as it goes, until one names an
		// activity or the queue is empty.
		while (next != null && next.getComponent() == null) {
			// A permission request of a screen: the user's answer is given by grantRequestedPermission.
			grantRequestedPermission(from);
			next = shadowOf(from).getNextStartedActivity();
		}
		if (next == null) {
			return null;
		}
		try {
			// The class is loaded by the name in the intent and must be an Activity subclass.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// Building from the started intent passes its extras on to the new screen.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
			// Idling runs the work the new screen posted during setup before the screen is
			// returned.
			shadowOf(Looper.getMainLooper()).idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Swipes the guide to its last page and taps its login button, as a user does. */
	public static void leaveGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Pages are selected one at a time from 1, with an idle after each, so page-change
		// handling runs for every page.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The pager also keeps neighbour pages as children, so the click goes to the first child
		// whose login button is shown; nothing is clicked when none is shown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_login);
			if (button != null && button.isShown()) {
				button.performClick();
				return;
			}
		}
	}

	/** Types the account into the login screen and taps log in, as a user does. */
	public static void typeLogin(Activity login, String user, String password) {
		((EmailInput) login.findViewById(R.id.ei_username)).editText.setText(user);
		((LoginInput) login.findViewById(R.id.pi_pwd)).editText.setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** From a new install to the main screen: the splash, the login with this account, then main. */
	public static Activity logIn(String user, String password) {
		register(user, password);
		Activity splash = startApp();
		Activity screen = follow(splash);
		// Screens before the login are followed, and the guide is left on the way.
		while (screen != null && !(screen instanceof LoginActivity)) {
			if (screen instanceof GuideActivity) {
				leaveGuide(screen);
			}
			screen = follow(screen);
		}
		typeLogin(screen, user, password);
		final Activity login = screen;
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda record the intent it peeked; the wait ends on an
		// intent that names an activity.
		waitFor(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null
				&& next[0].getComponent() != null, 15000);
		// follow builds the screen that the login started.
		return follow(login);
	}

	/**
	 * Robolectric's SurfaceView has no surface to draw on; the phone's screen stands in as a
	 * surface of Robolectric's own, handed to the app's video view as its holder.
	 */
	public static void screen(View view) {
		// A SurfaceTexture with texture name 0 backs the Surface, and drawing goes through that
		// surface's own lockCanvas and unlockCanvasAndPost.
		final Surface surface = new Surface(new SurfaceTexture(0));
		Object holder = Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					// Only the four cases below do anything; every other SurfaceHolder call
					// returns null, so callbacks and size settings are ignored.
					switch (method.getName()) {
					case "getSurface":
						return surface;
					case "lockCanvas":
						return surface.lockCanvas(null);
					case "unlockCanvasAndPost":
						surface.unlockCanvasAndPost((Canvas) args[0]);
						return null;
					case "isCreating":
						// isCreating must return a boolean, not null, because the interface method
						// returns a primitive.
						return false;
					default:
						return null;
					}
				});
		try {
			// getDeclaredField looks only at the view's own class, so the field named holder must
			// be declared there.
			Field field = view.getClass().getDeclaredField("holder");
			field.setAccessible(true);
			field.set(view, holder);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A camera as the add flow makes it from the LAN search, in the account's list. */
	public static CameraInfo listedCamera(String uid, String password, String name) {
		// The UID must be among the nodes of the LAN search, because the node's type, MAC, IP and
		// port are copied into the camera.
		FosDiscovery_Node node = CommonUtils.findNodeByUid(uid);
		CameraInfo camera = new CameraInfo();
		camera.setUid(uid);
		camera.setUserName("admin");
		camera.setPassword(password);
		camera.setDeviceType(CameraTypes.fromValue(node.type));
		camera.setMac(node.mac);
		camera.setIp(node.ip);
		camera.setPort(node.port);
		camera.setDeviceName(name);
		// The camera is both added to the shared AppState.cameraList and returned, so it stays in
		// that list until a test clears it.
		AppState.cameraList.add(camera);
		return camera;
	}
}
