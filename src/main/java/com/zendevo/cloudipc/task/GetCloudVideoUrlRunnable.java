/*
 * Fetches a cloud recording URL for one device and time on the calling thread and reports it
 * through a Handler. run() makes one blocking CloudApi call and parses the JSON reply. It then
 * posts at most one message: 0x0715 with the URL string when errorCode is empty, or 0x0716 with no
 * payload when the reply is empty, carries an error code or fails to parse.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONObject;

public class GetCloudVideoUrlRunnable implements Runnable {

    private String tag = "GetCloudVideoURL";
    private Context context;
    private Handler handler;
    private String deviceId;
    /**
     * Passed unchanged to the cloud request; nothing here reads or converts it.
     */
    private long time;

    public GetCloudVideoUrlRunnable(Context context, Handler handler, String deviceId, long time) {
        this.context = context;
        this.handler = handler;
        this.deviceId = deviceId;
        this.time = time;
    }

    @Override
    public void run() {
        String result = CloudApi.getCloudVideoURL(context, deviceId, time);

        // A null reply and an empty string both count as no reply and end the run with 0x0716.
        if (TextUtils.isEmpty(result)) {
            sendResult(0x0716, null);
            Logger.verbose(tag, "");
            return;
        }

        try {
            JSONObject jsonData = new JSONObject(result);
            // getString throws when errorCode is absent, and the catch below turns that into
            // 0x0716.
            String errorCode = jsonData.getString("errorCode");
            String describe = "";
            if (!jsonData.isNull("failureDetails")) {
                describe = jsonData.getString("failureDetails");
            }

            Logger.debug(tag, "getCloudVideoURL errCode=" + errorCode + ";failureDetails=" + describe);

            if (TextUtils.isEmpty(errorCode)) {

                String recordURL = "";
                // A missing or JSON-null recordUrl still reports success, with "" as the payload,
                // so receivers of 0x0715 must cope with an empty URL.
                if (!jsonData.isNull("recordUrl")) {
                    recordURL = jsonData.getString("recordUrl");
                }
                sendResult(0x0715, recordURL);
            } else {
                sendResult(0x0716, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(0x0716, null);
        }
    }

    /**
     * When no handler was given, the result is dropped without any error.
     */
    private void sendResult(int what, String data) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, data));
        }
    }

}
