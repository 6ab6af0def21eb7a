/*
 * Lays out a title-less dialog in code, a spinner above a text view, and uses it in two phases:
 * show with a message while busy, then showResult, which hides the spinner, shows the text and
 * closes the dialog after RESULT_TIME. One main-looper handler holds the pending close, and show,
 * showResult and dismissal each clear it. The many extra method names all forward to setMessage or
 * showResult.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy dialog of the app: a spinner with a message while a request runs, then the result
 * text (false = failure), after which it closes by itself.
 */
public class LoadingDialog extends Dialog {

	/** How long a result stays up before the dialog closes. */
	private static final long RESULT_TIME = 1500;

	public interface DismissCallback {
		void onDismiss();
	}

	/** Told when the user cancels the dialog; each screen implements the name it uses. */
	public interface DialogCallback {
		default void onCancel() {
		}

		default void onLoadingCancel() {
		}

		default void dismissLoading() {
		}
	}

	private final ProgressBar progressBar;
	private final TextView messageView;
	/**
	 * Runs the auto-close on the main thread; its queue holds at most the one close posted by
	 * showResult.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the resource id last set, or 0 after a plain string was set.
	 */
	private int messageResId = 0;
	private DismissCallback dismissCallback;
	private DialogCallback dialogCallback;

	public LoadingDialog(Context context, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Converts 24 dp to pixels; at density 2.0 that is 48 px, truncated toward zero.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		layout.addView(progressBar);
		layout.addView(messageView);
		setContentView(layout);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dropping the pending close here keeps a timer from a finished round from closing
				// the dialog after it is shown again.
				handler.removeCallbacksAndMessages(null);
				if (dismissCallback != null) {
					dismissCallback.onDismiss();
				}
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogCallback != null) {
					// All three callback names are called in turn; each defaults to doing nothing,
					// so a screen overrides only the one it uses.
					dialogCallback.onCancel();
					dialogCallback.onLoadingCancel();
					dialogCallback.dismissLoading();
				}
			}
		});
	}

	@Override
	public void show() {
		// Clears a close still pending from an earlier result and brings the spinner back, since
		// showResult hid it.
		handler.removeCallbacksAndMessages(null);
		progressBar.setVisibility(View.VISIBLE);
		super.show();
	}

	public void setDismissCallback(DismissCallback callback) {
		this.dismissCallback = callback;
	}

	public void setDialogCallback(DialogCallback callback) {
		this.dialogCallback = callback;
	}

	public void setCallback(DialogCallback callback) {
		this.dialogCallback = callback;
	}

	// ---- the message while busy ----

	public void setMessage(int resId) {
		messageResId = resId;
		messageView.setText(resId);
	}

	public void setMessage(String message) {
		messageResId = 0;
		messageView.setText(message);
	}

	/**
	 * Sets the text from resId through setMessage(int), like the other int aliases below.
	 */
	public void setMessage(boolean ok, int resId) {
		setMessage(resId);
	}

	public void setMessageId(int resId) {
		setMessage(resId);
	}

	public void setMessageRes(int resId) {
		setMessage(resId);
	}

	public void setMessageResId(int resId) {
		setMessage(resId);
	}

	public void setText(int resId) {
		setMessage(resId);
	}

	public void setTipText(int resId) {
		setMessage(resId);
	}

	public void setLoadingText(int resId) {
		setMessage(resId);
	}

	public void setLoadingText(String text) {
		setMessage(text);
	}

	public String getMessage() {
		return messageView.getText().toString();
	}

	public String getTipText() {
		return getMessage();
	}

	public int getMessageResId() {
		return messageResId;
	}

	/**
	 * Returns the resource id, not the text; it is 0 when a string was set last.
	 */
	public int getLoadingText() {
		return messageResId;
	}

	// ---- the result ----

	/** Shows the result instead of the spinner, then closes the dialog. */
	public void showResult(boolean ok, int resId) {
		showResult(ok, getContext().getString(resId));
	}

	/**
	 * Works whether or not the dialog is up: a hidden dialog is shown without the spinner.
	 */
	public void showResult(boolean ok, String text) {
		progressBar.setVisibility(View.GONE);
		messageView.setText(text);
		if (!isShowing()) {
			super.show();
		}
		// Only the newest result's timer survives, so two results 1 s apart keep the dialog up
		// until 1.5 s after the second.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog may already be gone through cancel or an explicit dismiss.
				if (isShowing()) {
					dismiss();
				}
			}
		}, RESULT_TIME);
	}

	public void showResultText(boolean ok, String text) {
		showResult(ok, text);
	}

	public void showResultTip(boolean ok, int resId) {
		showResult(ok, resId);
	}

	public void showConfigResultView(boolean ok, int resId) {
		showResult(ok, resId);
	}

	public void updateProgress(boolean ok, int resId) {
		showResult(ok, resId);
	}

	public void updateState(boolean ok, int resId) {
		showResult(ok, resId);
	}

	public void setState(boolean ok, int resId) {
		showResult(ok, resId);
	}

	/** A failure with a title and two lines of advice. */
	public void showTips(int titleResId, int tip1ResId, int tip2ResId) {
		Context context = getContext();
		showResult(false, context.getString(titleResId) + "\n" + context.getString(tip1ResId) + "\n"
				+ context.getString(tip2ResId));
	}
}
