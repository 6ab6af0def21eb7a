/*
 * Renames a device through the cloud API and reports the outcome to a Handler. On the success
 * branch it sends what 1701 with a DeviceNameMessage holding the device id and new name. An empty
 * reply or a JSON error sends an empty 1702 message, and other error codes send an empty message
 * whose what is a failure code.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.entity.DeviceNameMessage;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDevNameRunnable implements Runnable {
    private String deviceId;
    private String newName;
    private Handler handler;
    private Context context;

    public UpdateDevNameRunnable(Context context, String deviceId,
                                 String newName, Handler handler) {
        this.deviceId = deviceId;
        this.newName = newName;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        updateDevName();
    }

    private void updateDevName() {

        // An empty or null reply counts as failure 1702 and is not parsed.
        String jsonString = CloudApi.updateDevName(context, deviceId, newName);
        if (TextUtils.isEmpty(jsonString)) {
            Logger.debug("UpdateDevName", "");
            sendCode(1702);
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // getString throws a JSONException if errorCode is absent; the catch then sends 1702.
            String code = json.getString("errorCode");
            String errorDetailsString = "";
            // failureDetails is optional and is used only in the log line below.
            if (!json
                    .isNull("failureDetails")) {// 得到错误详情

                errorDetailsString = json
                        .getString("failureDetails");
            }
            Logger.debug("UpdateDevName", "service="
                    + "user_ipc_setting_v2_0.update_name" + ",returnCode=" + code
                    + ",failureDetails=" + errorDetailsString);
            // This is the only branch that carries data: the receiver gets the id and new name in
            // obj instead of reading them again.
            if (code.equals("")) {
                Message successMsg = Message.obtain();
                successMsg.what = 1701;
                DeviceNameMessage deviceNameMessage = new DeviceNameMessage();
                deviceNameMessage.deviceId = deviceId;
                deviceNameMessage.deviceName = newName;
                successMsg.obj = deviceNameMessage;
                sendMessage(successMsg);
            } else if (code.contains("")) {
                sendCode(1702);
            } else if (code.contains("")) {
                sendCode(1702);
            } else if (code.contains("")) {
                sendCode(1702);
            } else if (code.contains("")) {
                sendCode(1320);
            } else if (code.contains("")) {
                sendCode(1321);
            } else if (code.contains("")) {
                sendCode(1322);
            } else if (code.contains("")) {
                sendCode(1323);
            } else if (code.contains("")) {
                sendCode(1324);
            } else if (code.contains("")) {
                sendCode(1325);
            } else if (code.contains("")) {
                sendCode(1702);
            } else if (code.contains("")) {
                sendCode(1702);
            } else {
                sendCode(1702);
            }
        } catch (JSONException e) {
            Logger.error("UpdateDevName", e.getMessage());
            sendCode(1702);
        }
    }

    /**
     * Sends an empty message whose what is the given code; nothing is sent without a handler.
     */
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
