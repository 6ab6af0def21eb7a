/*
 * Logs the given URL and opens it with an ACTION_VIEW intent started from the activity, so
 * whichever app handles that URI scheme is launched.
 */
package com.zendevo.cloudipc.util2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendevo.cloudipc.util.Logger;

/**
 * Android类工具类
 */
public class AndroidUtils {

	public static void startBrowser(Activity activity, String url) {
		Logger.info(AndroidUtils.class.getSimpleName(), "startBrowser url = "
				+ url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
