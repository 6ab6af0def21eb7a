package com.zendevo.cloudipc.view.subview.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.userwidget.RegisterEditInputVisible;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterFirstFragmentTest {

	@Test
	public void registerFormStopsAtTheEmailCheck() {
		AppTestSupport.cloud();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		Activity register = AppTestSupport.follow(login);
		assertTrue(register instanceof RegisterFragmentActivity);

		RegisterEditInputVisible email = (RegisterEditInputVisible) register.findViewById(R.id.et_email);
		((RegisterEditInputVisible) register.findViewById(R.id.et_pwd1)).setText("secret12");
		((RegisterEditInputVisible) register.findViewById(R.id.piv_pwd2)).setText("secret12");
		email.setText("new@example.com");

		// The area list: a choice is shown on the button.
		register.findViewById(R.id.btn_register_area).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(register.getString(R.string.sweden), ((Button) register.findViewById(R.id.btn_register_area)).getText().toString());

		Button validate = (Button) register.findViewById(R.id.btn_validate);
		assertFalse(validate.isEnabled());
		register.findViewById(R.id.chk_agree).performClick();
		assertTrue(validate.isEnabled());

		// The pattern the address must match stands emptied, so every address fails it and no
		// request is sent.
		validate.performClick();
		TextView tip = (TextView) email.findViewById(R.id.tv_alarm);
		assertEquals(register.getString(R.string.s_email_format_err), tip.getText().toString());
		assertTrue(tip.isSelected());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
