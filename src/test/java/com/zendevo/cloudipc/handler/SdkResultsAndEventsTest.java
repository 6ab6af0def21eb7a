package com.zendevo.cloudipc.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkResultsAndEventsTest {

	/** The results a screen's callback saw, by the name of the callback. */
	private final List<String> seen = new ArrayList<String>();

	/**
	 * Each override adds a single label, so seen shows exactly which callbacks ran and in what
	 * order.
	 */
	private final MessageCallback screen = new MessageCallback() {
		@Override
		public void onCode10005Succ(Message msg) {
			seen.add("login");
		}

		@Override
		public void onCode10005Error2(Message msg) {
			seen.add("userOrPassword");
		}

		@Override
		public void onCode10005Error3(Message msg) {
			seen.add("maxUsers");
		}

		@Override
		public void onCode10005Error4(Message msg) {
			seen.add("noPermission");
		}

		@Override
		public void onCode10005Error10(Message msg) {
			seen.add("offline");
		}

		@Override
		public void onCode10005Error11(Message msg) {
			seen.add("refused");
		}

		@Override
		public void onCode10005ErrorFF00000(Message msg) {
			seen.add("timeout");
		}

		@Override
		public void onCode10005Fail(Message msg) {
			seen.add("fail");
		}

		@Override
		public void onCode10030Succ(Message msg) {
			seen.add("credentialsChanged");
		}
	};

	private static CameraInfo hall(String password) {
		CameraInfo camera = new CameraInfo();
		camera.setUid("");
		camera.setIp("127.0.0.1");
		camera.setIpPort(8801);
		camera.setMediaPort(8801);
		camera.setUsername("admin");
		camera.setPassword(password);
		return camera;
	}

	private void logIn(CameraInfo camera) throws InterruptedException {
		// The handler wraps screen, so the task's outcome arrives through the overrides above.
		ConnectTask task = new ConnectTask(camera, 1, new SdkMessageHandler(screen));
		task.start();
		// join waits at most 10000 ms for the thread; the callback may still be pending after
		// that, hence the second wait on seen.
		task.join(10000);
		// The wait's result is not asserted; a missing callback then shows up as a failed
		// comparison of seen.
		AppTestSupport.waitFor(() -> !seen.isEmpty(), 5000);
	}

	@Test
	public void cameraLoginReachesTheAskingScreen() throws InterruptedException {
		CameraInfo camera = hall("hall1234");
		logIn(camera);
		assertEquals("[login]", seen.toString());
		// A successful login updates the same record in place: connected, admin role and state 2.
		assertTrue(camera.isConnected());
		assertEquals(UserRole.ADMIN, camera.getUserRole());
		assertEquals(2, camera.getState());

		seen.clear();
		CameraInfo wrong = hall("guess");
		logIn(wrong);
		assertEquals("[userOrPassword]", seen.toString());
		// A wrong password produces only the userOrPassword callback and leaves the record
		// unconnected.
		assertTrue(!wrong.isConnected());
	}

	@Test
	public void eachLoginResultHasItsCallback() {
		SdkMessageHandler handler = new SdkMessageHandler(screen);
		// Each code is sent in order with arg1 10005. 0, 2, 3, 4, 10, 11 and 0x0FF00000 map onto
		// the first seven labels. 0x0FE00000 and 1 both reach onCode10005Fail, which is why fail
		// appears twice.
		int[] codes = { 0, 2, 3, 4, 10, 11, 0x0FF00000, 0x0FE00000, 1 };
		for (int code : codes) {
			// handleMessage is called directly instead of posting, so each result is recorded
			// before the next line runs and the order is deterministic.
			Message msg = Message.obtain();
			msg.what = code;
			msg.arg1 = 10005;
			handler.handleMessage(msg);
		}
		Message other = Message.obtain();
		// what is left at 0 here; for operation 10030 that reaches the success callback.
		other.arg1 = 10030;
		handler.handleMessage(other);
		assertEquals("[login, userOrPassword, maxUsers, noPermission, offline, refused, timeout, fail, fail,"
				+ " credentialsChanged]", seen.toString());
	}

	@Test
	public void cameraEventsReachTheNewestListeningScreen() throws InterruptedException {
		CameraInfo camera = hall("hall1234");
		logIn(camera);
		final List<String> first = new ArrayList<String>();
		final List<String> second = new ArrayList<String>();
		GlobalApp app = GlobalApp.getInstance();
		app.putObject(AppConstants.eventHandlerKey, new MessageHandler(new FosEventListener() {
			@Override
			public void onEvent5(FosEvet_Data data) {
				// The payload is decoded as UTF-8 and trimmed so the test can search it for the
				// mirror element.
				first.add(new String(data.data, StandardCharsets.UTF_8).trim());
			}
		}));
		app.putObject(AppConstants.eventCameraKey, camera);
		// Both GlobalApp keys are set before the service is created and started with id 1.
		ServiceController<EventMessageService> service = Robolectric.buildService(EventMessageService.class).create()
				.startCommand(0, 1);

		// Mirroring through the camera's live handle must raise event 5 at the first listener
		// within 5000 ms.
		FosSdkJNI.MirrorVideo(camera.getHandle(), 1, 1500);
		assertTrue(AppTestSupport.waitFor(() -> !first.isEmpty(), 5000));
		assertTrue(first.get(0).contains("<isMirror>1</isMirror>"));

		// A second screen registers its listener and starts the service again: events now go there.
		app.putObject(AppConstants.eventHandlerKey, new MessageHandler(new FosEventListener() {
			@Override
			public void onEvent5(FosEvet_Data data) {
				second.add("mirror/flip");
			}
		}));
		// Same service instance, restarted with id 2 after the handler key was replaced.
		service.startCommand(0, 2);
		FosSdkJNI.FlipVideo(camera.getHandle(), 1, 1500);
		assertTrue(AppTestSupport.waitFor(() -> !second.isEmpty(), 5000));
		// first still holds only the mirror event, so the flip went to the second listener alone.
		assertEquals(1, first.size());
		service.destroy();
	}
}
