/*
 * Reads storage, screen and package facts through the Android framework, each method on its own
 * with no shared state. The two version lookups share one helper that turns a missing context or a
 * failed lookup into null, and the callers map that null to 0 or an empty name.
 */
package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/** Facts of the phone and of the installed app. */
public class SystemInfo {

	/** Free bytes on the external storage, where photos and videos go. */
	public static long getAvailableStorage() {
		// Any failure of the StatFs query yields 0, so a caller cannot tell it apart from a full
		// storage.
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** The app's version code; 0 when there is no context yet. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** The app's version name; "" when there is no context yet. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// Flags 0 asks only for the basic package record, which already holds the version code
			// and name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
