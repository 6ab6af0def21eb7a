package com.zendevo.cloudipc.task;

import android.content.Context;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

import org.a.a;
import org.a.c;

public class GetMsgidOfflineMessageRunnable implements Runnable {

    private Context context;
    private String account;
    private long time;

    /**
     * GetMsgidOfflineMessageRunnable construction
     */
    public GetMsgidOfflineMessageRunnable(Context context, String account, long time) {
        this.context = context;
        this.account = account;
        this.time = time;
    }

    @Override
    public void run() {
        Logger.info("GetMsgidOfflineMessage", "");

        String result = CloudApi.getMsgidOfflineMessage(context, account, time);
        if (result == null || "".equals(result)) {
            Logger.verbose("GetMsgidOfflineMessage",  "");
            return;
        }

        try {

            c cresult = new c(result);

            if ("".equals(cresult.h("errorCode"))) {
                Logger.info("GetMsgidOfflineMessage", "GetMsgidOfflineMessage succ");
                // 获取offlineMsgArr
                a offlineMsgArr = cresult.e("data");
                Logger.info("GetMsgidOfflineMessage", "offlineMsgArr.length() = " + offlineMsgArr.a());

                if (offlineMsgArr != null) {
                    if (offlineMsgArr.a() > 0) {

                        int size = offlineMsgArr.a() - 1;
                        for (int i = size; i >= 0; i--) {
                            c cObject = (c) offlineMsgArr.a(i);
                            String msg = cObject.toString();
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
