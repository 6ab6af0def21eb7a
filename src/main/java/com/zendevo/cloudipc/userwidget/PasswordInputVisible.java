/*
 * Sets up an EditInputNewVisible as a password field: the icon area is shown and the input type
 * masks the text.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

/**
 * Password field: the text is masked, and the eye at the end shows it.
 */
public class PasswordInputVisible extends EditInputNewVisible {

	public PasswordInputVisible(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconLayout.setVisibility(View.VISIBLE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * Sets the hint on the inner text field.
	 */
	public void setPswHint(int resId) {
		editText.setHint(resId);
	}
}
