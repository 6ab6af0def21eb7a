/*
 * Adds a one-method listener type and adapts it to the parent's EditInputNewListener.
 */
package com.zendevo.cloudipc.userwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Input field of the registration form: an EditInputNewVisible whose listener checks the text
 * when the field loses focus.
 */
public class RegisterEditInputVisible extends EditInputNewVisible {

	public interface EditExpandFuncListener {
		public void checkInput(String text);
	}

	public RegisterEditInputVisible(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditExpandFuncListener(final EditExpandFuncListener listener) {
		// Wraps the given listener so each value the parent commits is passed to checkInput.
		setEditExpandFuncListener(new EditInputNewListener() {
			@Override
			public void onValueCommitted(String newValue) {
				listener.checkInput(newValue);
			}
		});
	}
}
