/*
 * Stops copy, cut and paste on one EditText by turning off long clicks and giving both selection
 * and insertion action modes a callback that refuses to start.
 */
package com.zendevo.cloudipc.userwidget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Turns off the copy, cut and paste menus of an EditText.
 */
public class EditTextHelper {

	private EditText editText;

	public EditTextHelper(EditText editText) {
		this.editText = editText;
	}

	public void disableCopyPaste() {
		ActionMode.Callback noMenu = new ActionMode.Callback() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Returning false here stops the action mode from starting, so no menu appears.
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		};
		editText.setLongClickable(false);
		editText.setCustomSelectionActionModeCallback(noMenu);
		editText.setCustomInsertionActionModeCallback(noMenu);
	}
}
