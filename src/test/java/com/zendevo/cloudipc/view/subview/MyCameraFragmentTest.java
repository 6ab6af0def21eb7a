/*
 * Drives the camera list on the main screen under Robolectric. Each test logs in through
 * HallCamera, puts cameras on the account with add, then pauses and resumes the screen so the list
 * is shown again. rows and row read only the ListView's current child views, so they see just the
 * rows that exist on screen. Results are read from row text, started intents, toasts and the
 * device list CloudApi gets back from the cloud. The main field is set by logIn, which must run
 * before any other helper.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CameraInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyCameraFragmentTest {

	/**
	 * The current test's main screen; every helper reads it, so it is null until logIn has run.
	 */
	private Activity main;

	/** The main screen after logging in, once the start's cloud calls are over. */
	private void logIn(String user) {
		main = HallCamera.logIn(user);
		// waitFor polls for up to 15000 ms; the test fails if the latest dialog still shows by
		// then.
		assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
	}

	/**
	 * The camera as the add flow makes it, put in the account's list here: the add flow itself stops
	 * at an emptied key of the cloud's reply (README), so it never gets there on its own.
	 */
	private CameraInfo add(String uid, String password, String name, boolean onTheCloud) {
		CameraInfo camera = AppTestSupport.listedCamera(uid, password, name);
		// Only a camera sent with addDevice appears in the cloud's device list; the list tests
		// keep theirs local, and the rename test needs it on the cloud.
		if (onTheCloud) {
			CloudApi.addDevice(main, camera, null);
		}
		return camera;
	}

	/**
	 * A pause followed by a resume puts main through onResume again, as coming back from another
	 * screen would; idling the main looper then runs whatever that posted.
	 */
	private void backToTheList() {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		// The pull-to-refresh widget wraps the real ListView, and rows, clicks and positions all
		// go through that inner list.
		return ((PullToRefreshListView) main.findViewById(R.id.lv_mycameras)).getRefreshableView();
	}

	/** The rows as the user reads them: name and status. */
	private List<String> rows() {
		// Lets 100 ms of main-looper time pass so queued adapter changes reach the views before
		// they are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		List<String> rows = new ArrayList<String>();
		ListView list = list();
		// Children without a tv_camera_name view are skipped, and rows not laid out are not
		// children, so they never appear here.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_camera_name);
			TextView status = (TextView) list.getChildAt(i).findViewById(R.id.tv_camera_status);
			if (name != null) {
				// A hidden status adds nothing: the add row reads just its title, while an online
				// camera reads "Hallway / " plus the online text.
				rows.add(name.getText() + (status.isShown() ? " / " + status.getText() : ""));
			}
		}
		return rows;
	}

	/**
	 * Returns the first laid-out child whose name matches exactly, or null; the waits in the tests
	 * poll on that null.
	 */
	private View row(String name) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_camera_name);
			if (text != null && text.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void showsTheCamerasWithTheirStatusAndOpensOne() {
		logIn("list@example.com");
		// Both cameras stay local; the nursery gets a password its camera refuses, so it should
		// end up offline.
		CameraInfo hall = add(MyCameraDetailActivityTest.HALL, "hall1234", "Hallway", false);
		add(MyCameraDetailActivityTest.NURSERY, "not-it", "Nursery", false);
		backToTheList();
		final String online = main.getString(R.string.mycamera_online);
		final String offline = main.getString(R.string.s_camera_outline);
		final String adding = main.getString(R.string.add_camera_title);
		// The whole list is compared in order: the cameras in the order added, then the add row
		// last.
		assertTrue(rows().toString(), AppTestSupport.waitFor(() -> rows().equals(
				java.util.Arrays.asList("Hallway / " + online, "Nursery / " + offline, adding)), 15000));
		// the nursery shows offline before its login has answered; the refusal comes with the answer
		assertTrue(AppTestSupport.waitFor(() -> main.getString(R.string.s_err_userorpwd)
				.equals(ShadowToast.getTextOfLatestToast()), 15000));

		ListView list = list();
		// performItemClick takes the adapter position, so the child index is offset by the first
		// visible position.
		list.performItemClick(row("Hallway"), list.indexOfChild(row("Hallway")) + list.getFirstVisiblePosition(), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCameraDetailActivity.class.getName(), next.getComponent().getClassName());
		// Opening a row leaves that same CameraInfo in AppState.currentCamera.
		assertEquals(hall, AppState.currentCamera);

		View messages = main.findViewById(R.id.btn_system_massage);
		// checkedPerformClick fails the test if the view is not clickable or not shown, where
		// performClick would not.
		shadowOf(messages).checkedPerformClick();
		assertEquals(SystemMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingReloadsTheListFromTheCloud() throws Exception {
		logIn("pull@example.com");
		// The garage exists only locally and the cloud account holds no camera, so a reload from
		// the cloud must empty the list.
		add(MyCameraDetailActivityTest.GARAGE, "", "Garage", false);
		backToTheList();
		// Two rows: the garage and the add row.
		assertTrue(AppTestSupport.waitFor(() -> rows().size() == 2, 15000));
		// the pull, as the list reports it: the account holds no camera on the cloud
		PullToRefreshListView view = (PullToRefreshListView) main.findViewById(R.id.lv_mycameras);
		// The library offers no getter for the refresh listener, so it is read from its private
		// field and called the way a finished pull would call it.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener<ListView> pull = (PullToRefreshBase.OnRefreshListener<ListView>) listener.get(view);
		pull.onRefresh(view);
		// Both the shared camera list and the screen must be emptied; only the add row stays.
		assertTrue(AppTestSupport.waitFor(() -> AppState.cameraList.isEmpty() && rows().size() == 1, 15000));
		assertEquals(main.getString(R.string.add_camera_title), rows().get(0));
	}

	@Test
	public void renamesACameraOnTheCloud() {
		logIn("rename@example.com");
		// Put on the cloud, so the rename has a device there to change.
		CameraInfo hall = add(MyCameraDetailActivityTest.HALL, "hall1234", "Hallway", true);
		backToTheList();
		assertTrue(AppTestSupport.waitFor(() -> row("Hallway") != null, 15000));
		row("Hallway").findViewById(R.id.iv_camera_rename).performClick();
		// The rename dialog is taken as the latest dialog shown, so nothing else may open a dialog
		// between the click and this line.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_wifi_dialog)).setText("Front door");
		dialog.findViewById(R.id.bn_wifi_add).performClick();
		assertTrue(AppTestSupport.waitFor(() -> row("Front door") != null, 15000));
		// The same CameraInfo object is renamed in place, not replaced.
		assertEquals("Front door", hall.getName());
		assertEquals(main.getString(R.string.mycamera_modify_dev_name_succ), ShadowToast.getTextOfLatestToast());
		// The cloud's device list is checked as raw JSON text.
		assertTrue(CloudApi.getDevices(main).contains("\"deviceName\":\"Front door\""));
	}
}
