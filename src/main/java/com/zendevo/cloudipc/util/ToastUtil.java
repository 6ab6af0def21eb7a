/*
 * Every toast goes through show, whatever its text source, position or length. show cancels the
 * toast held in the static current before showing the new one, so a quick run of messages replaces
 * rather than queues, and cancel() can take back whatever is showing.
 */
package com.zendevo.cloudipc.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/** Shows one toast at a time, so that cancel() takes back the current one. */
public class ToastUtil {

	/**
	 * The last toast shown and not yet cancelled; null once cancel has run.
	 */
	private static Toast current;

	public static void showResId(Context context, int resId) {
		showText(context, context.getString(resId));
	}

	public static void showNotice(Context context, int resId) {
		showResId(context, resId);
	}

	public static void showCenteredResId(Context context, int resId) {
		showCenteredText(context, context.getString(resId));
	}

	public static void showText(Context context, String text) {
		show(Toast.makeText(context, text, Toast.LENGTH_SHORT));
	}

	public static void showCenteredText(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		show(toast);
	}

	/** A long toast when longDuration is set, else a short one. */
	public static void showWithDuration(Context context, int resId, boolean longDuration) {
		show(Toast.makeText(context, context.getString(resId), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
	}

	/** Shows the text just below the given view. */
	public static void showNearView(Context context, View anchor, int resId) {
		Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Offsets come from screen coordinates: an anchor at (40, 200) that is 60 px high puts the
		// toast's top-left corner at (40, 260).
		toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1] + anchor.getHeight());
		show(toast);
	}

	public static void cancel() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}

	private static void show(Toast toast) {
		// Cancelling first keeps one toast at a time; the new toast is stored before show so that
		// a later cancel reaches it.
		cancel();
		current = toast;
		toast.show();
	}
}
