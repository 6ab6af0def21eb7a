/*
 * Recomputes whether any known camera supports push when the update action is broadcast, stores
 * that flag in AppState and the "cloudipc" preferences, then asks CommonUtils to ensure the push
 * service for every broadcast.
 */
package com.zendevo.apppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.PrefKeys;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

public class StartZendevoPushServiceReceiver extends BroadcastReceiver {

    final String TAG = "StartZendevoPushServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive ,  action =  " + intent.getAction());
        // Only this action recalculates the flag; other actions go straight to the service check.
        if ("com.zendevo.cloudipc.updatepushservice".equals(intent.getAction())) {
            Logger.info(TAG, "onReceive");
            updatePush(context);
        }
        // Runs for every received action, after any recalculation.
        CommonUtils.ensurePushService(context);
    }

    private void updatePush(Context context) {
        Logger.info(TAG, "updatePush");
        // Reset first so an empty camera list or no match yields false rather than a stale true.
        AppState.hasCameraSupportPush = false;
        // Push is available as soon as one camera reports type 2
        for (CameraInfo camera : AppState.cameraList) {
            if (camera.getPushFlag() == 2) {
                AppState.hasCameraSupportPush = true;
                Logger.info(TAG, camera.getName() + " support push");
                break;
            }
        }
        Logger.info(TAG, " Global.hasCameraSupportPush = " + AppState.hasCameraSupportPush);
        final SharedPreferences.Editor editor = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefKeys.hasCameraSupportPushKey, AppState.hasCameraSupportPush);
        // commit() writes synchronously, so the value is stored before onReceive returns.
        editor.commit();
    }
}
