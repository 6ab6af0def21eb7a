/*
 * Turns a camera's push on and off from the app settings screen, reached through the main screen's
 * about tab. After the settings load, the list's only row holds the camera's name and a toggle.
 * Each click must show its success toast, store the state in the "cloudipc" preferences under
 * "tb_" plus the uid, and change the subscription the cloud reports for the camera's MAC. The list
 * is laid out again after each change, and the toggle fetched anew, so the row's views are
 * current.
 */
package com.zendevo.cloudipc.view.subview.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.HallCamera;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSettingFragmentTest {

	@Test
	public void pushOfACameraIsTurnedOnAndOffInTheAppSettings() {
		Activity main = HallCamera.logInWithCamera("settings@example.com");
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.rb_main_menu_about).performClick();
		// Idles so the tab switch completes before the setting row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_app_setting).performClick();
		Activity settings = AppTestSupport.follow(main);

		// The subscription status comes back under an emptied key: the load ends as failed, and the
		// list shows the push camera.
		assertTrue(AppTestSupport.waitFor(() -> settings.getString(R.string.s_getusertag_status_fail)
				.equals(ShadowToast.getTextOfLatestToast()), 15000));
		ListView list = (ListView) settings.findViewById(R.id.lv_msg_camera);
		// One entry: the single camera the account holds.
		assertEquals(1, list.getAdapter().getCount());
		layOut(list);
		assertEquals("Hallway", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cameraname)).getText().toString());
		ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push);
		// Push starts off for the camera.
		assertFalse(toggle.isChecked());

		toggle.performClick();
		assertTrue(AppTestSupport.waitFor(() -> settings.getString(R.string.s_open_msgpush_succ)
				.equals(ShadowToast.getTextOfLatestToast()), 15000));
		// The default of false makes a missing key fail this check, so only a stored true passes.
		assertTrue(settings.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).getBoolean("tb_" + HallCamera.UID, false));
		assertTrue(CloudApi.getPushSubscribeStatus(settings, HallCamera.MAC).contains("\"subscribed\":true"));

		// Laid out again and the toggle fetched anew, since the adapter may have rebuilt the row
		// after the change.
		layOut(list);
		toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(AppTestSupport.waitFor(() -> settings.getString(R.string.s_close_msgpush_succ)
				.equals(ShadowToast.getTextOfLatestToast()), 15000));
		// The default here is true, so only a stored false passes.
		assertFalse(settings.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).getBoolean("tb_" + HallCamera.UID, true));
		assertTrue(CloudApi.getPushSubscribeStatus(settings, HallCamera.MAC).contains("\"subscribed\":false"));
	}

	/** Lays the list out on a phone-sized screen, so that its rows exist. */
	private static void layOut(ListView list) {
		// Without this pass the list has no children, and getChildAt(0) returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
