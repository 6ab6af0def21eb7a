/*
 * Walks the forgotten-password flow against the cloud stub, from LoginActivity's forgot button
 * into ForgetPwdFragmentActivity. There a reset code is requested, checked and used to set a new
 * password, which then logs in. Each answer arrives off the main thread, so the tests wait up to
 * 15 seconds for views to appear or toasts to show. The real reset code is read from CloudServer,
 * not from a mail.
 */
package com.zendevo.cloudipc.view.subview.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.LoginInput;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloudstub.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

	/** From the login screen's "forgot password" to step one, then the code is asked for. */
	private static Activity requestCode(String user) {
		// Called only for its effect, with the result unused, so the stub exists before the
		// screens send any request.
		AppTestSupport.cloud();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forget).performClick();
		// follow returns the activity the login screen started.
		Activity forget = AppTestSupport.follow(login);
		assertTrue(forget instanceof ForgetPwdFragmentActivity);
		((LoginInput) forget.findViewById(R.id.et_email)).setText(user);
		// Old toasts are cleared, so the caller sees only the answer to this request.
		ShadowToast.reset();
		forget.findViewById(R.id.btn_validatecode).performClick();
		return forget;
	}

	private static String toastAfter(Activity screen, int buttonId) {
		// Clearing before the click keeps an older toast from ending the wait; if none arrives in
		// 15 s, null is returned and the caller's assertEquals fails.
		ShadowToast.reset();
		screen.findViewById(buttonId).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void typeCode(Activity forget, String code) {
		((EditText) forget.findViewById(R.id.et_validcode)).setText(code);
	}

	@Test
	public void resetsTheForgottenPasswordAndReturnsToLogin() {
		CloudServer cloud = AppTestSupport.cloud();
		AppTestSupport.register("forgot@example.com", "oldpass12");
		Activity forget = requestCode("forgot@example.com");
		// The code field appears only after the request succeeds.
		assertTrue(AppTestSupport.waitFor(() -> forget.findViewById(R.id.et_validcode) != null, 15000));
		assertEquals(forget.getString(R.string.forgetpwd_request_valid_succ), ShadowToast.getTextOfLatestToast());

		// The first code is kept, since the resend must replace it with a different one.
		String first = cloud.resetCode("forgot@example.com");
		forget.findViewById(R.id.btn_resend_activate_email).performClick();
		assertTrue(AppTestSupport.waitFor(() -> !first.equals(cloud.resetCode("forgot@example.com")), 15000));

		typeCode(forget, cloud.resetCode("forgot@example.com"));
		forget.findViewById(R.id.btn_verify_auth_code).performClick();
		assertTrue(AppTestSupport.waitFor(() -> forget.findViewById(R.id.btn_chgpwd) != null, 15000));

		PasswordStrengthView password = (PasswordStrengthView) forget.findViewById(R.id.et_pwd1);
		// A letters-only password is refused as weak before any request; newpass12 below is
		// accepted.
		password.editText.setText("letters");
		((EditText) forget.findViewById(R.id.et_pwd2)).setText("letters");
		assertEquals(forget.getString(R.string.s_cloud_pw_strength_weak), toastAfter(forget, R.id.btn_chgpwd));
		password.editText.setText("newpass12");
		((EditText) forget.findViewById(R.id.et_pwd2)).setText("newpass12");
		forget.findViewById(R.id.btn_chgpwd).performClick();
		assertTrue(AppTestSupport.waitFor(() -> forget.findViewById(R.id.tv_found_succ) != null, 15000));
		// The success text names the account whose password changed.
		assertTrue(((TextView) forget.findViewById(R.id.tv_found_succ)).getText().toString().contains("forgot@example.com"));

		forget.findViewById(R.id.btn_return_login).performClick();
		Activity login = AppTestSupport.follow(forget);
		assertTrue(login instanceof LoginActivity);
		// Back on the login screen, the account name is already filled in.
		assertEquals("forgot@example.com", ((EmailInput) login.findViewById(R.id.ei_username)).editText.getText().toString());
		((LoginInput) login.findViewById(R.id.pi_pwd)).editText.setText("newpass12");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppTestSupport.waitFor(() -> login.isFinishing(), 15000));
		assertEquals(MainActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCodesAreRefusedUntilTooManyTries() {
		CloudServer cloud = AppTestSupport.cloud();
		AppTestSupport.register("tries@example.com", "oldpass12");
		Activity forget = requestCode("tries@example.com");
		assertTrue(AppTestSupport.waitFor(() -> forget.findViewById(R.id.et_validcode) != null, 15000));
		// A code sure to be wrong: 111111 if the real one is 000000, else 000000.
		String wrong = cloud.resetCode("tries@example.com").equals("000000") ? "111111" : "000000";
		typeCode(forget, wrong);
		// Five wrong tries are each refused as invalid; the sixth gets the too-many-tries answer.
		for (int i = 0; i < 5; i++) {
			assertEquals(forget.getString(R.string.forgetpwd_valid_invalid), toastAfter(forget, R.id.btn_verify_auth_code));
		}
		assertEquals(forget.getString(R.string.fs_resetpwd_wrong_many_times), toastAfter(forget, R.id.btn_verify_auth_code));
		// that answer ends the wait too: the button takes the next tap
		assertEquals(forget.getString(R.string.fs_resetpwd_wrong_many_times), toastAfter(forget, R.id.btn_verify_auth_code));
	}

	@Test
	public void unknownAccountGetsNoCode() {
		Activity forget = requestCode("stranger@example.com");
		// The wait's result is ignored; the assertion below fails if no toast came.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
		assertEquals(forget.getString(R.string.forgetpwd_account_not_exists), ShadowToast.getTextOfLatestToast());
		// Without a code sent, the code field never appears.
		assertEquals(null, forget.findViewById(R.id.et_validcode));
	}
}
