/*
 * Builds an AlertDialog through a small fluent Builder: the builder makes the dialog at once and
 * each setter changes it directly, so create only returns it.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialog: a title, a message and up to two buttons, built with its Builder. */
public class AlertDialog2 extends AlertDialog {

	protected AlertDialog2(Context context) {
		super(context);
	}

	public static class Builder {
		private final AlertDialog2 dialog;

		public Builder(Context context) {
			dialog = new AlertDialog2(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			// Resolves the text resource through the dialog's own context before attaching the
			// button and its listener.
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener listener) {
			dialog.setOnKeyListener(listener);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		/**
		 * Hands back the instance made in the constructor, so calling create twice gives the same
		 * dialog.
		 */
		public AlertDialog2 create() {
			return dialog;
		}
	}
}
