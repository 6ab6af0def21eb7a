/*
 * Strips each UTF-16 surrogate char after every change, so both halves of a pair go: one emoji
 * between two letters, length 4, leaves length 2.
 */
package com.zendevo.cloudipc.userwidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps characters outside the basic plane (emoji and the like) out of the text of an EditText.
 */
public class TextChangeWatcher implements TextWatcher {

	private EditText editText;

	public TextChangeWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			// Deleting runs this watcher again on the shorter text, so the index is checked
			// against the current length on each turn.
			if (i < s.length() && Character.isSurrogate(s.charAt(i))) {
				s.delete(i, i + 1);
			}
		}
	}
}
