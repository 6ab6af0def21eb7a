package com.zendevo.apppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendevo.cloudipc.d.b_2;
import com.zendevo.cloudipc.d_2;
import com.zendevo.cloudipc.f.e;
import com.zendevo.cloudipc.f_2;
import com.zendevo.cloudipc.util.f;

import java.util.ArrayList;

public class StartZendevoPushServiceReceiver extends BroadcastReceiver {

    final String TAG = "StartZendevoPushServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        b_2.c(TAG, "onReceive ,  action =  " + intent.getAction());
        if ("com.zendevo.cloudipc.updatepushservice".equals(intent.getAction())) {
            b_2.c(TAG, "onReceive");
            updatePush(context);
        }
        // Runs for every broadcast, whether or not the action matched.
        f.c(context);
    }

    private void updatePush(Context context) {
        b_2.c(TAG, "updatePush");
        // Reset first so an empty camera list, or one with no type-2 camera, leaves the flag false
        // instead of a stale true.
        d_2.L = false;
        // Push is available as soon as one camera reports type 2
        for (e camera : (ArrayList<e>) d_2.e) {
            if (camera.w() == 2) {
                d_2.L = true;
                b_2.c(TAG, camera.e() + " support push");
                break;
            }
        }
        b_2.c(TAG, " Global.hasCameraSupportPush = " + d_2.L);
        final SharedPreferences.Editor editor = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE).edit();
        editor.putBoolean(f_2.h, d_2.L);
        // commit writes synchronously, so the stored flag is saved before onReceive returns.
        editor.commit();
    }
}
