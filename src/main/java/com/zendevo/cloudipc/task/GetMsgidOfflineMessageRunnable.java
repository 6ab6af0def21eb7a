/*
 * Pulls a device's offline push messages, starting from a message id, and passes each one to the
 * app's push-message parser. Nothing is returned or posted to a handler. The only effects are
 * those of CommonUtils.parsePushMessage, and failures are only logged.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgidOfflineMessageRunnable implements Runnable {

    private Context context;
    private String deviceId;
    private long msgId;

    /**
     * GetMsgidOfflineMessageRunnable construction
     */
    public GetMsgidOfflineMessageRunnable(Context context, String deviceId, long msgId) {
        this.context = context;
        this.deviceId = deviceId;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        Logger.info("GetMsgidOfflineMessage", "");

        // Blocking cloud call; a null or empty reply ends the run without parsing anything.
        String result = CloudApi.getMsgidOfflineMessage(context, deviceId, msgId);
        if (result == null || "".equals(result)) {
            Logger.verbose("GetMsgidOfflineMessage",  "");
            return;
        }

        try {

            JSONObject cresult = new JSONObject(result);

            // An empty errorCode is the success marker. getString throws when the key is missing,
            // and the catch below handles that.
            if ("".equals(cresult.getString("errorCode"))) {
                Logger.info("GetMsgidOfflineMessage", "GetMsgidOfflineMessage succ");
                // 获取offlineMsgArr
                JSONArray offlineMsgArr = cresult.getJSONArray("data");
                Logger.info("GetMsgidOfflineMessage", "offlineMsgArr.length() = " + offlineMsgArr.length());

                if (offlineMsgArr != null) {
                    if (offlineMsgArr.length() > 0) {

                        // Walks from the last element down to index 0, so with three entries the
                        // parser sees index 2, then 1, then 0.
                        int size = offlineMsgArr.length() - 1;
                        for (int i = size; i >= 0; i--) {
                            // The cast fails for an element that is not an object; the catch stops
                            // processing, so entries below that index are never parsed.
                            JSONObject cObject = (JSONObject) offlineMsgArr.get(i);
                            String msg = cObject.toString();
                            // Each element is passed on as its JSON text, with false as the third
                            // argument.
                            CommonUtils.parsePushMessage(context, msg, false);
                        }
                    }
                }
            } else {
                Logger.info("GetMsgidOfflineMessage", "GetMsgidOfflineMessage fail");
            }

        } catch (Exception e) {

            Logger.info("GetMsgidOfflineMessage", "GetMsgidOfflineMessage Exception  ");
            e.printStackTrace();
        }

    }

}
