/*
 * Sends the camera's edited details to the cloud service and turns the reply into a single empty
 * message on a Handler. run locks on the class, so only one modification request runs at a time
 * across all instances. modifyDeviceInfo calls CloudApi.modifyDevice, reads the errorCode from the
 * JSON reply and maps it to a message id that sendResult posts.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeviceInfo2CloudRunnable implements Runnable {

    private Handler handler = null;
    private CameraInfo device = null;
    private Context context;

    public ModifyDeviceInfo2CloudRunnable(Context context, CameraInfo device, Handler handler) {
        this.handler = handler;
        this.device = device;
        this.context = context;
    }

    public void run() {

        // This is a class-level lock, so instances for different cameras still wait for each
        // other.
        synchronized (ModifyDeviceInfo2CloudRunnable.class) {

            modifyDeviceInfo();

        }

    }

    private void modifyDeviceInfo() {
        String ret = CloudApi.modifyDevice(context, device, null);

        // An empty or null reply is reported the same way as an unknown error code, with 1244.
        if (TextUtils.isEmpty(ret)) {
            sendResult(1244);
        } else {
            try {
                JSONObject json = new JSONObject(ret);

                String errCode = "";
                String msg = "";

                if (!json.isNull("errorCode")) {
                    errCode = json.getString("errorCode");
                }

                if (!json.isNull("failureDetails")) {
                    msg = json.getString("failureDetails");
                }

                Logger.debug("ModifyDeviceInfo2CloudRunnable", "errCode=" + errCode + ";failureDetails=" + msg);

                // A missing or null errorCode leaves errCode empty, which yields 1243.
                if (errCode.equals("")) {
                    sendResult(1243);
                } else if (errCode.contains("009999")) {
                    sendResult(1270);
                } else if (errCode.contains("000006")) {
                    sendResult(1248);
                } else if (errCode.contains("000066")) {
                    sendResult(1390);
                } else if (errCode.contains("000099")) {
                    sendResult(1256);
                } else if (errCode.contains("030010")) {
                    sendResult(1320);
                } else if (errCode.contains("030020")) {
                    sendResult(1321);
                } else if (errCode.contains("030030")) {
                    sendResult(1322);
                } else if (errCode.contains("030031")) {
                    sendResult(1323);
                } else if (errCode.contains("030040")) {
                    sendResult(1324);
                } else if (errCode.contains("030041")) {
                    sendResult(1325);
                } else if (errCode.contains("020041")) {
                    sendResult(1305);
                } else {
                    sendResult(1244);
                }

            } catch (JSONException ex) {
                // Malformed JSON is also reported as 1244.
                Logger.error("ModifyDeviceInfo2CloudRunnable", ex.getMessage());
                sendResult(1244);
            }
        }

    }

    private void sendResult(int messageId) {
        // With no handler, the result is dropped silently.
        if (handler != null)
            handler.sendEmptyMessage(messageId);
    }

}
