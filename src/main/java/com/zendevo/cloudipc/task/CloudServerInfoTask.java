/*
 * Asks the cloud API for the account's server endpoints and stores them. On success the five
 * strings from the data object are copied onto the AccountManager singleton, url also becomes
 * CloudApi2.pushHost, and the account info is saved through LocalDatabase before 1805 is sent.
 * Every failure sends 1804. Results are plain empty messages with no payload. Everything runs
 * inside run on the executing thread.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONObject;

/**
 *
 * 云的服务器连接能力
 */
public class CloudServerInfoTask implements Runnable {

    /**
     * May be null; results are then dropped.
     */
    private Handler handler;
    private Context context;

    public CloudServerInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        String strResult = CloudApi.getCloudServerInfo(context);

        if (TextUtils.isEmpty(strResult)) {
            sendResult(1804);
            Logger.verbose("GetCloudServerInfo",
                    "");
        } else {
            try {
                Logger.debug("GetCloudServerInfo",
                        "" + strResult);
                JSONObject jObj = new JSONObject(strResult);
                // getString throws when errorCode is missing, so such a reply ends in the catch
                // below and is reported as 1804.
                String strStatus = jObj.getString("errorCode");
                String failureDetails;
                if (!jObj.isNull("failureDetails")) {
                    failureDetails = jObj.getString("failureDetails");
                } else {
                    failureDetails = "";
                }
                Logger.debug("GetCloudServerInfo",
                        "errCode=" + strStatus + ";failureDetails=" + failureDetails);
                // An empty errorCode means success. data must then be a JSON object, or
                // getJSONObject throws and the catch reports 1804.
                if (TextUtils.isEmpty(strStatus)) {
                    String url = "";
                    String sendMsgUrl = "";
                    String tag = "";
                    String storeTag = "";
                    String storeUrl = "";

                    JSONObject serverJObj = jObj.getJSONObject("data");
                    // Absent keys stay "", and that empty value still overwrites whatever the
                    // account held before.
                    if (!serverJObj.isNull("url")) {
                        url = serverJObj.getString("url");
                    }
                    if (!serverJObj.isNull("sendMsgUrl")) {
                        sendMsgUrl = serverJObj.getString("sendMsgUrl");
                    }
                    if (!serverJObj.isNull("tag")) {
                        tag = serverJObj.getString("tag");
                    }
                    if (!serverJObj.isNull("storeUrl")) {
                        storeUrl = serverJObj.getString("storeUrl");
                    }
                    if (!serverJObj.isNull("storeTag")) {
                        storeTag = serverJObj.getString("storeTag");
                    }

                    AccountManager account = AccountManager.getInstance();
                    account.setSendMsgUrl(sendMsgUrl);
                    account.setStoreTag(storeTag);
                    account.setStoreUrl(storeUrl);
                    account.setUrl(url);
                    account.setTag(tag);
                    Logger.debug("GetCloudServerInfo",
                            "userTag-->" + tag);
                    CloudApi2.pushHost = url;

                    LocalDatabase.saveAccountInfo(this.context);

                    sendResult(1805);
                } else {
                    sendResult(1804);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(1804);
            }
        }
    }

    private void sendResult(int msgwhat) {
        if (handler != null) {
            handler.sendEmptyMessage(msgwhat);
        }
    }
}
