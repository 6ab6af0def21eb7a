/*
 * Fetches a user's zone information from the cloud API and passes the parsed JSON to a Handler.
 * The class-level lock in run allows only one fetch at a time across all instances. On the success
 * branch the handler gets what 1243, arg1 16 and the JSONObject in obj. An empty reply sends 1240;
 * an error code or any exception sends 1244.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONObject;

public class ZoneInfoRunnable implements Runnable {
    private String username = "";
    private Handler handler = null;
    private Context context;
    private String logTag = "ZoneInfoRunnable";

    public ZoneInfoRunnable(Context context, String username, Handler handler) {
        this.username = username;
        this.handler = handler;
        this.context = context;
    }

    public void run() {
        synchronized (ZoneInfoRunnable.class) {
            fetchZoneInfo();
        }
    }

    /***************************
     * 获取安防信息，并下发任务
     ********************/
    private void fetchZoneInfo() {

        String jsonString = CloudApi.getZoneInfo(context, username);
        // An empty reply is kept apart from a server error: 1240 here versus 1244 below.
        if (TextUtils.isEmpty(jsonString)) {
            sendCode(1240);
            return;
        }
        try {

            JSONObject json = new JSONObject(jsonString);
            String errorCode = json.getString("errorCode");
            if (errorCode.equals("")) {
                Message msg = new Message();
                msg.what = 1243;
                msg.arg1 = 16;
                // The whole response object is passed on, so the receiver reads the zone fields
                // itself.
                msg.obj = json;
                sendMessage(msg);
            } else {
                Logger.debug(logTag, "" + errorCode);
                sendCode(1244);
            }

        } catch (Exception e) {
            // Catching Exception also covers a missing errorCode key, which makes getString throw.
            Logger.error(logTag, e.getMessage());
            sendCode(1244);
        }

    }

    private void sendCode(int code) {
        if (null != handler) {
            handler.sendEmptyMessage(code);
        }
    }

    private void sendMessage(Message msg) {
        if (null != handler && null != msg) {
            handler.sendMessage(msg);
        }
    }
}
