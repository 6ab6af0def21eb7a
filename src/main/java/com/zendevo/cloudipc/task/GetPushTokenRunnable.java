/*
 * Fetches the account's cloud token and stores its parts in the AccountManager singleton. One
 * blocking CloudApi reply is parsed as JSON. When errorCode is empty, sign and expire are taken
 * from the nested data object and subsign from the top level, and 0x0713 is posted. An empty
 * reply, a non-empty errorCode or any exception posts 0x0712 instead.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONObject;

public class GetPushTokenRunnable implements Runnable {

    private String tag = "GetPushToken";
    private Context context;
    private Handler handler;

    /**
     * GetPushTokenRunnable construction
     */
    public GetPushTokenRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {

        String result = CloudApi.getCloudToken(context);
        if (TextUtils.isEmpty(result)) {
            sendResult(0x0712);
            Logger.verbose(tag, "");
            return;
        }

        try {
            JSONObject jsonData = new JSONObject(result);
            // getString throws when errorCode is missing, and the catch turns that into 0x0712.
            String errorCode = jsonData.getString("errorCode");
            String describe = "";
            if (!jsonData.isNull("failureDetails")) {
                describe = jsonData.getString("failureDetails");
            }

            Logger.debug(tag, "errCode=" + errorCode + ";failureDetails=" + describe);

            if (TextUtils.isEmpty(errorCode)) {
                // If data is missing or JSON-null, sign and expire keep their earlier values in
                // AccountManager rather than being cleared.
                if (!jsonData.isNull("data")) {
                    JSONObject data = jsonData.getJSONObject("data");

                    // 判断sign,expire,sub_sign是否存在
                    String sign = "";
                    String expire = "";

                    // A missing or null field is stored as "", so a partial data object overwrites
                    // the earlier value with an empty string.
                    if (!data.isNull("sign")) {
                        sign = data.getString("sign");
                    }
                    if (!data.isNull("expire")) {
                        expire = data.getString("expire");
                    }

                    AccountManager.getInstance().setSign(sign);
                    AccountManager.getInstance().setExpire(expire);

                }

                // subsign is read from the top-level object, not from data; when it is absent, the
                // stored value stays as it was.
                if (!jsonData.isNull("subsign")) {
                    String subSign = jsonData.getString("subsign");
                    AccountManager.getInstance().setSubSign(subSign);
                    Logger.debug(tag, "\ufffd\ufffd\u0221subSign\ufffd\u0279\ufffd   ");
                }

                // Success is posted even when neither data nor subsign was present in the reply.
                sendResult(0x0713);

            } else {
                sendResult(0x0712);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(0x0712);
        }

    }

    /**
     * Posts an empty message, or nothing when no handler was given.
     */
    private void sendResult(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

}
