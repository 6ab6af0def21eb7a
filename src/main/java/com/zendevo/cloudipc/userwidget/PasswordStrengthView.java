/*
 * Inflates the shared input layout, hides its icon area, masks the field and re-checks the text
 * after every change, writing the weak-password warning, the rules or nothing into the line below.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yale.homeview.R;

/**
 * Masked password field with a line under it that shows the password rules, or a warning while
 * the typed password is of one kind of character only (digits, letters or symbols).
 */
public class PasswordStrengthView extends FrameLayout {

	public EditText editText = null;
	private TextView infoView;
	private int infoResId = 0;

	public PasswordStrengthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.edit_input_new, this, true);
		editText = (EditText) findViewById(R.id.et_input);
		infoView = (TextView) findViewById(R.id.tv_alarm);
		findViewById(R.id.ll_imgv).setVisibility(View.GONE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showStrength(s.toString());
			}
		});
	}

	/** The rules shown under the field. */
	public void setPasswordInfo(int resId) {
		infoResId = resId;
		// Re-checks at once so the line matches the text already in the field.
		showStrength(editText.getText().toString());
	}

	private void showStrength(String pwd) {
		// Weak means non-empty and all of one kind: "1234" is all digits and "abc" all letters,
		// while "abc1" mixes kinds and shows the rules.
		if (pwd.length() > 0 && (pwd.matches("[0-9]+") || pwd.matches("[a-zA-Z]+") || pwd.matches("[^0-9a-zA-Z]+"))) {
			infoView.setText(R.string.s_cloud_pw_strength_weak);
		} else if (infoResId != 0) {
			infoView.setText(infoResId);
		} else {
			// With no rules set and no warning due, the line is cleared.
			infoView.setText("");
		}
	}
}
