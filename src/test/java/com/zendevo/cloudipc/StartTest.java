/*
 * Robolectric tests of how the app starts. A fresh install must go from the splash through the
 * guide to login. A stored account must go straight to the main screen with the camera tab
 * showing. The back key on the main screen must ask for confirmation, then close and release
 * camera handles. AppTestSupport starts the app, and follow is used to reach the screen each one
 * opens. Each test relies on state left by its own earlier steps, such as the account that logIn
 * stores.
 */
package com.zendevo.cloudipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.daltavia.sdk.FosSdkJNI;
import com.yale.homeview.R;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.view.GuideActivity;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.AboutFragment;
import com.zendevo.cloudipc.view.subview.MyCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newInstallGoesThroughTheGuideToTheLoginScreen() {
		Activity splash = AppTestSupport.startApp();
		Activity guide = AppTestSupport.follow(splash);
		assertTrue(guide instanceof GuideActivity);
		// The splash must be finishing once the guide has been started.
		assertTrue(splash.isFinishing());
		AppTestSupport.leaveGuide(guide);
		assertTrue(AppTestSupport.follow(guide) instanceof LoginActivity);
	}

	@Test
	public void storedAccountStartsOnTheCameraTab() {
		Activity main = AppTestSupport.logIn("start@example.com", "secret12");
		assertTrue(main instanceof MainActivity);

		// The next start finds the stored account and goes straight to the main screen.
		Activity second = AppTestSupport.follow(AppTestSupport.startApp());
		assertTrue(second instanceof MainActivity);
		FragmentActivity activity = (FragmentActivity) second;
		// The camera tab's radio button must be checked, and its fragment must also be found and
		// visible.
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_main_menu_mycamera)).isChecked());
		MyCameraFragment cameras = null;
		AboutFragment about = null;
		// Scans every attached fragment once; if two of one type were attached, the later one
		// found is kept.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyCameraFragment) {
				cameras = (MyCameraFragment) f;
			} else if (f instanceof AboutFragment) {
				about = (AboutFragment) f;
			}
		}
		assertTrue(cameras != null && cameras.isVisible());
		// About must not exist at all yet, not merely be hidden, before its tab is chosen.
		assertNull(about);

		// Once the start's device list has loaded (which shows the camera tab again), About is chosen.
		assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
		activity.findViewById(R.id.rb_main_menu_about).performClick();
		// Idling the main looper runs the fragment change the click posted, so visibility is read
		// after the switch.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Each fragment must be visible exactly when it is an AboutFragment, so the camera
			// fragment has to be hidden rather than just covered.
			assertEquals(f instanceof AboutFragment, f.isVisible());
		}
	}

	@Test
	public void backOnTheMainScreenAsksThenReleasesTheCamerasAndCloses() {
		Activity main = HallCamera.logInWithCamera("exit@example.com");
		CameraInfo camera = AppState.cameraList.get(0);
		// Gives the listed camera a live SDK handle, with the same address, user, password and
		// 8801 ports as HallCamera.create, so closing has a non-zero handle to release.
		camera.setHandle(FosSdkJNI.Create2(camera.getIp(), "", "", "admin", "hall1234", 8801, 8801, 0, 8801, "", 1, 1));

		// The back key goes straight to onKeyDown; the first press must only show a dialog and
		// leave the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && !main.isFinishing());
		// The positive button confirms. Finishing is checked at once, but the handle is polled for
		// up to 5000 ms, since its release may complete after the click returns.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(main.isFinishing());
		assertTrue(AppTestSupport.waitFor(() -> camera.getHandle() == 0, 5000));
	}
}
