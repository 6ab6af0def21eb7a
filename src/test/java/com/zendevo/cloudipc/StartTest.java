package com.zendevo.cloudipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import com.yale.homeview.R;
import com.zendevo.cloudipc.view.GuideActivity;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.AboutFragment;
import com.zendevo.cloudipc.view.subview.MyCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newInstallGoesThroughTheGuideToTheLoginScreen() {
		Activity splash = AppTestSupport.startApp();
		Activity guide = AppTestSupport.follow(splash);
		assertTrue(guide instanceof GuideActivity);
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
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_main_menu_mycamera)).isChecked());
		MyCameraFragment cameras = null;
		AboutFragment about = null;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyCameraFragment) {
				cameras = (MyCameraFragment) f;
			} else if (f instanceof AboutFragment) {
				about = (AboutFragment) f;
			}
		}
		assertTrue(cameras != null && cameras.isVisible());
		assertNull(about);

		activity.findViewById(R.id.rb_main_menu_about).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			assertEquals(f instanceof AboutFragment, f.isVisible());
		}
	}
}
