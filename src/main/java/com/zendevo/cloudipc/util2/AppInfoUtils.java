package com.zendevo.cloudipc.util2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.yale.homeview.R;
import com.zendevo.cloudipc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtils {
	
	private static String TAG = "AppInfoUtils";
	
	/**
	 * 获取当前应用程序versioncode
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		
			e.printStackTrace();
			// Returns 0 when the package lookup fails.
			return 0;
		}

		return packageInfo.versionCode;
	}
	

	/**
	 * 跳转到应用市场
	 */
	public static void gotoAppMarket(Context context) {

		try {
			Intent targetIntent = new Intent();
			targetIntent.setAction(Intent.ACTION_VIEW);

			String thisPkg = context.getApplicationContext().getPackageName();
			Uri uri = Uri.parse("market://details?id=" + thisPkg);

			targetIntent.setData(uri);

			// Lists every installed activity that can handle the market URI, and each is
			// retargeted explicitly by component below.
			List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(targetIntent, 0);

			List<Intent> intentList = new ArrayList<Intent>();

			Logger.debug(TAG, "infos.size()-->" + infos.size());
			for (ResolveInfo info : infos) {
				ActivityInfo activityInfo = info.activityInfo;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
				Logger.debug(TAG, "activityInfo.packageName-->" + activityInfo.packageName);
				String strPackageName = activityInfo.packageName;
				// Only com.android.vending entries are kept, and any other store found is ignored.
				if (strPackageName.equals("com.android.vending")) {
					intentList.add(intent);
					Logger.debug(TAG, "APP_MARKET.GOOGLE");
				}

			}
			// 目前屏蔽其他应用市场
			if (intentList.size() > 0) {
				// The first kept intent becomes the chooser's target, and any others are offered
				// as extra initial choices.
				Intent chooserIntent = Intent.createChooser(intentList.remove(0), context.getString(R.string.app_update_goto_appmarket));
				if (null == chooserIntent) {
					return;
				}
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
				context.startActivity(chooserIntent);
				Logger.debug(TAG, "go to .GOOGLE");

			} else {
				Logger.debug(TAG, "gotoWebAppMarket 1");
				gotoWebAppMarket(context);
			}

		} catch (ActivityNotFoundException e) {
			// Reached when startActivity finds no matching activity, and falls back to the web
			// store page.
			Logger.debug(TAG, "gotoWebAppMarket 2");
			gotoWebAppMarket(context);
		}

	}

    /**
     * 跳转到网页版google应用市场
     */
    public static void gotoWebAppMarket(Context context) {
		
		String location_url = "https://play.google.com/store/apps/details?id=com.yale.homeview&hl=en";
		Uri uri = Uri.parse(location_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK allows the activity to be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
