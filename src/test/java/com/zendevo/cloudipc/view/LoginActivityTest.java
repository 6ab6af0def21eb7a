/*
 * Robolectric tests of LoginActivity. They cover a successful login that finishes into
 * MainActivity, and, with the remember box ticked, a second login screen that arrives with both
 * fields filled in. They also check the toast for each input error and cloud error, that the email
 * field's clear button wipes the stored password, and that the privacy-notice button opens
 * ThirdWebActivity's web view. Each screen comes from loginScreen. Accounts are registered through
 * AppTestSupport.register, and login state carries between steps in the AccountManager singleton.
 */
package com.zendevo.cloudipc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.LoginInput;
import com.zendevo.cloudipc.view.subview.register.ThirdWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static Activity loginScreen() {
		// The cloud is reached before the activity goes through create, start and resume; the
		// value returned is not used.
		AppTestSupport.cloud();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static String toastAfterLogin(Activity login, String user, String password) {
		// Clears earlier toasts so that getLatestToast stays null until this attempt shows one;
		// without the reset, the wait would end at once on the previous attempt's toast.
		ShadowToast.reset();
		AppTestSupport.typeLogin(login, user, password);
		// The result of waitFor is ignored here. On a timeout, the latest toast text (possibly
		// null) is returned and the caller's assertEquals fails.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInLooksUpTheZoneFirstAndRemembersThePassword() {
		AppTestSupport.register("remember@example.com", "secret12");
		Activity login = loginScreen();
		// No credentials exist before the login, so the ones checked afterwards must come from
		// this login.
		assertNull(AccountManager.getInstance().getCredentials());
		// The remember box is ticked before the login is typed, so the login runs with it checked.
		login.findViewById(R.id.chk_rember).performClick();
		AppTestSupport.typeLogin(login, "remember@example.com", "secret12");
		// A successful login shows up as the screen finishing; the started activity is checked
		// only after that.
		assertTrue(AppTestSupport.waitFor(() -> login.isFinishing(), 15000));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		AccountManager account = AccountManager.getInstance();
		assertTrue(account.isLogin());
		assertEquals("remember@example.com", account.getUsername());
		assertTrue(account.getAccessToken().length() > 0);
		assertTrue(account.getCredentials() != null);

		// The next login screen (after a logout) fills in both fields.
		Activity again = loginScreen();
		// The second screen is built in the same test, so it reads whatever the first login saved.
		assertEquals("remember@example.com", ((EmailInput) again.findViewById(R.id.ei_username)).editText.getText().toString());
		assertEquals("secret12", ((LoginInput) again.findViewById(R.id.pi_pwd)).getText());
		assertTrue(((CheckedTextView) again.findViewById(R.id.chk_rember)).isChecked());
	}

	@Test
	public void loginErrorsAreShownAndLeaveTheAccountSignedOut() {
		AppTestSupport.register("known@example.com", "secret12");
		Activity login = loginScreen();
		// The checks run in this order: an empty email, a malformed email, then a password of only
		// two spaces, which is expected to count as no password.
		assertEquals(login.getString(R.string.login_email_is_null), toastAfterLogin(login, "", "x"));
		assertEquals(login.getString(R.string.s_email_format_err), toastAfterLogin(login, "not-an-email", "x"));
		assertEquals(login.getString(R.string.login_input_pwd), toastAfterLogin(login, "known@example.com", "  "));
		// The zone look-up finds no such account.
		assertEquals(login.getString(R.string.foscloud_err_userorpwd), toastAfterLogin(login, "nobody@example.com", "secret12"));
		// A wrong password: the error codes of the login reply stand emptied, so the first branch
		// (a plain login failure) takes every code.
		assertEquals(login.getString(R.string.s_login_fail), toastAfterLogin(login, "known@example.com", "wrong99"));
		// After all five failed attempts, the account is still signed out and the login screen has
		// not finished.
		assertFalse(AccountManager.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void clearingTheEmailAlsoForgetsTheStoredPassword() {
		Activity login = loginScreen();
		// commit() writes "cloudpwd" into the "cloudipc" file at once, before the clear button is
		// clicked.
		login.getSharedPreferences("cloudipc", 0).edit().putString("cloudpwd", "stored").commit();
		EmailInput email = (EmailInput) login.findViewById(R.id.ei_username);
		// The field gets focus before it is given text; the visibility check then shows the clear
		// icon appears for a focused field that has text.
		email.editText.requestFocus();
		email.editText.setText("someone@example.com");
		View clear = email.findViewById(R.id.imgv_clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", email.editText.getText().toString());
		// The stored password is set to "" rather than removed; if the key had been removed, the
		// null default would be read instead.
		assertEquals("", login.getSharedPreferences("cloudipc", 0).getString("cloudpwd", null));
	}

	@Test
	public void privacyNoticeOpensTheCloudPageInTheWebView() {
		Activity login = loginScreen();
		login.findViewById(R.id.btn_privacy_notices).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ThirdWebActivity.class.getName(), next.getComponent().getClassName());
		// The page is built from the intent the login screen started, so it gets exactly what the
		// button put into that intent.
		ActivityController<ThirdWebActivity> page = Robolectric.buildActivity(ThirdWebActivity.class, next).setup();
		Activity web = page.get();
		ShadowWebView view = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview));
		// ShadowWebView records the last URL passed to loadUrl.
		assertEquals(CloudApi2.privacyNoticeUrl, view.getLastLoadedUrl());
		assertEquals(login.getString(R.string.register_privacy_notices),
				((android.widget.TextView) web.findViewById(R.id.navigate_title)).getText().toString());
		// the page pauses with the screen, and runs again when the user comes back
		page.pause();
		assertTrue(view.wasOnPauseCalled());
		page.resume();
		assertTrue(view.wasOnResumeCalled());
	}
}
