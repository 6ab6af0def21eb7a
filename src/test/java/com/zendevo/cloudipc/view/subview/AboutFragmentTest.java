/*
 * Robolectric tests of the main screen's About tab and the screens it opens. They cover the
 * version and update check, feedback, app settings, legal and store links, cloud password change,
 * account deletion, logout, and the load error seen when a session has expired. aboutTab signs in
 * and switches to About. open clicks a view and returns the screen that click starts, and
 * waitForToast reads the latest toast. Tests that need the cloud take the CloudServer from
 * AppTestSupport.cloud() to set its replies or read what it received.
 */
package com.zendevo.cloudipc.view.subview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.util2.HttpUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.about.ChangeCloudPwdActivity;
import com.zendevo.cloudipc.view.subview.about.DeleteAccountActivity;
import com.zendevo.cloudipc.view.subview.about.LegalActivity;
import com.zendevo.cloudipc.view.subview.register.ThirdWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	/** Logs in from the app's start and opens the About tab. */
	private static Activity aboutTab(String user) {
		Activity main = AppTestSupport.logIn(user, "secret12");
		// Fails here if the login did not end on the main screen.
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.rb_main_menu_about).performClick();
		// Idling runs the fragment switch the click posted, so About's views can then be found
		// from main.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		// Idles before following, so work the click posted, including any activity start, has
		// already run.
		shadowOf(Looper.getMainLooper()).idle();
		return AppTestSupport.follow(from);
	}

	private static String waitForToast() {
		// Waits up to 15000 ms; callers reset ShadowToast first where an older toast could
		// otherwise match.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsVersionAndAccountAndFindsAnUpdate() {
		CloudServer cloud = AppTestSupport.cloud();
		Activity main = aboutTab("about@example.com");
		// Version text is v1.0 and the shown account is the one just signed in.
		assertEquals("v1.0", ((TextView) main.findViewById(R.id.tv_currversion)).getText().toString());
		assertEquals("about@example.com", ((TextView) main.findViewById(R.id.tv_current_account)).getText().toString());

		// With the cloud offering 1 and "1.0", the check must report the app is up to date.
		cloud.setAppVersion(1, "1.0", "", false);
		ShadowToast.reset();
		main.findViewById(R.id.rl_check_update).performClick();
		assertEquals(main.getString(R.string.check_latest_version), waitForToast());

		// Offering 2 and "2.0" with notes instead opens the update screen once the progress dialog
		// closes. The notes and version must appear there, and its update row must start an
		// ACTION_VIEW intent.
		cloud.setAppVersion(2, "2.0", "Faster live view", false);
		main.findViewById(R.id.rl_check_update).performClick();
		assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
		Activity update = AppTestSupport.follow(main);
		assertEquals("Faster live view", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
		assertTrue(((TextView) update.findViewById(R.id.tv_cloud_version)).getText().toString().contains("2.0"));
		update.findViewById(R.id.rl_app_update).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(update).getNextStartedActivity().getAction());
	}

	@Test
	public void sendsFeedbackWithTheAccountName() {
		CloudServer cloud = AppTestSupport.cloud();
		Activity feedback = open(aboutTab("feedback@example.com"), R.id.rl_help_feedback);
		EditText title = (EditText) feedback.findViewById(R.id.et_feedback_title);
		// an emoji is taken out as it is typed
		title.setText("Night view\uD83D\uDE00");
		assertEquals("Night view", title.getText().toString());
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("Too dark");
		feedback.findViewById(R.id.btn_navigate_right_commit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> feedback.isFinishing(), 15000));
		// Takes the last feedback the cloud received; each entry holds account, title and content
		// in that order.
		String[] sent = cloud.feedbacks().get(cloud.feedbacks().size() - 1);
		assertArrayEquals(new String[] { "feedback@example.com", "Night view", "Too dark" }, sent);
	}

	@Test
	public void appSettingsKeepTheTogglesAndShowTheFlowStatistics() {
		Activity settings = open(aboutTab("settings@example.com"), R.id.rl_app_setting);
		// Reads the current value first, so the test holds whichever way the toggle starts.
		boolean wifiOnly = AppState.isWifiOnly;
		settings.findViewById(R.id.tb_wifi_connect).performClick();
		assertEquals(!wifiOnly, AppState.isWifiOnly);
		// The default passed is the old value, so a missing wifi_only key would also fail this.
		assertEquals(!wifiOnly, settings.getSharedPreferences("cloudipc", 0).getBoolean("wifi_only", wifiOnly));
		settings.findViewById(R.id.tb_open_help_ui).performClick();
		// Only checks that the help-UI flag and its preference agree after the click, not which
		// way it moved.
		assertEquals(AppState.isHelpUiOpen, settings.getSharedPreferences("cloudipc", 0).getBoolean("open_help_ui", false));

		settings.findViewById(R.id.rl_flow_statistics).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.findViewById(R.id.btn_clear_data) != null);
		settings.findViewById(R.id.btn_clear_data).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After clearing data, the wifi toggle must still match AppState.isWifiOnly.
		assertEquals(AppState.isWifiOnly, ((ToggleButton) settings.findViewById(R.id.tb_wifi_connect)).isChecked());
	}

	@Test
	public void legalRateAndBuyOpenTheirPages() {
		Activity main = aboutTab("legal@example.com");
		Activity legal = open(main, R.id.rl_legal);
		assertTrue(legal instanceof LegalActivity);
		Activity web = open(legal, R.id.rl_privacy_notices_tittle);
		assertTrue(web instanceof ThirdWebActivity);
		// The same privacy URL as the login screen's link, reached here through LegalActivity.
		assertEquals(CloudApi2.privacyNoticeUrl, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		main.findViewById(R.id.rl_rate_app).performClick();
		// Rating must open a store page checked only by its address prefix; buying checks only the
		// intent's action.
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
		main.findViewById(R.id.rl_buy_product).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void passwordChangeStopsAtTheNewPasswordCheck() {
		Activity change = open(aboutTab("change@example.com"), R.id.rl_change_cloud_pwd);
		assertTrue(change instanceof ChangeCloudPwdActivity);
		((PasswordInputVisible) change.findViewById(R.id.et_cloud_old_pwd)).editText.setText("wrong");
		change.findViewById(R.id.btn_change_cloud_password).performClick();
		// A wrong old password must show the old-password tip.
		assertEquals(View.VISIBLE, change.findViewById(R.id.tv_old_pwd_error_tip).getVisibility());

		// The old password is the one of the login; the pattern the new one must match stands
		// emptied, so every new password is refused.
		((PasswordInputVisible) change.findViewById(R.id.et_cloud_old_pwd)).editText.setText("secret12");
		((PasswordInputVisible) change.findViewById(R.id.et_cloud_new_pwd)).editText.setText("newpass12");
		((PasswordInputVisible) change.findViewById(R.id.et_cloud_new_confirm_pwd)).editText.setText("newpass12");
		change.findViewById(R.id.btn_change_cloud_password).performClick();
		// With the login password as the old one, that tip must be hidden again, while the
		// new-password tip shows and the screen stays open.
		assertEquals(View.GONE, change.findViewById(R.id.tv_old_pwd_error_tip).getVisibility());
		assertEquals(View.VISIBLE, change.findViewById(R.id.tv_new_pwd_error_tip).getVisibility());
		assertFalse(change.isFinishing());
	}

	@Test
	public void deletingTheAccountEndsAtTheUnreadableReply() throws Exception {
		Activity confirm = open(aboutTab("delete@example.com"), R.id.rl_delete_account);
		// Deletion takes two screens: a confirm screen, then DeleteAccountActivity, whose first
		// confirm text must name the account.
		Activity delete = open(confirm, R.id.btn_delete_account_continue);
		assertTrue(delete instanceof DeleteAccountActivity);
		assertTrue(((TextView) delete.findViewById(R.id.tv_delete_account_confirm1)).getText().toString().contains("delete@example.com"));
		ShadowToast.reset();
		delete.findViewById(R.id.btn_delete_account_confirm).performClick();
		// The cloud deletes the account, but the key of the reply's error code stands emptied, so
		// the reply reads as a failure.
		assertEquals(delete.getString(R.string.register_network_exception), waitForToast());
		// Asks the cloud's zone lookup directly over HTTP, with @ encoded as %40, to show the
		// account is gone although the app reported a failure.
		assertTrue(HttpUtils.readResponse(HttpUtils.doGet(CloudApi2.cloudHost + "/user/zone?username=delete%40example.com"))
				.contains("\"exists\":false"));
		// The app still counts the account as signed in.
		assertTrue(AccountManager.getInstance().isLogin());
	}

	@Test
	public void logsOutToTheLoginScreen() {
		Activity main = aboutTab("logout@example.com");
		main.findViewById(R.id.rl_logout).performClick();
		// The logout confirmation is a PopupWindow, found through the shadow application's latest
		// popup.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_logout).performClick();
		// Confirming must close main, sign out and lead to LoginActivity.
		assertTrue(main.isFinishing());
		assertFalse(AccountManager.getInstance().isLogin());
		assertTrue(AppTestSupport.follow(main) instanceof LoginActivity);
	}

	@Test
	public void expiredSessionOnlyShowsTheLoadError() {
		CloudServer cloud = AppTestSupport.cloud();
		AppTestSupport.logIn("expire@example.com", "secret12");
		// Tokens are expired after the first login, so the next start holds a stored token that
		// the cloud refuses.
		cloud.expireTokens("expire@example.com");
		ShadowToast.reset();
		// The next start: the device list is refused for the expired token. Its error codes stand
		// emptied, so the reply takes the first branch, a load error, and the account stays.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only the load-error toast appears; main stays open and the account stays signed in.
		assertEquals(main.getString(R.string.s_loadding_err), waitForToast());
		assertFalse(main.isFinishing());
		assertTrue(AccountManager.getInstance().isLogin());
	}
}
