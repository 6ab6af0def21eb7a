/*
 * Logs into the cloud account service with a username, password and app credentials, and reports
 * the result through a Handler. run() takes a class-wide lock, so logins started from separate
 * instances run one after another. login() makes one blocking CloudApi.oauthLogin call and parses
 * the JSON reply. On success, the parsed JSONObject itself is posted as 0x04db for the receiver to
 * read. An empty reply posts 0x04d8, and a non-empty errorCode or a parse failure posts one of
 * several failure codes.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONObject;

public class LoginFosCloudRunnable implements Runnable {
    private String tag = "LoginFosCloudRunnable";
    private String username = "";
    private String password = "";
    /**
     * App credentials passed unchanged to oauthLogin.
     */
    private AppCredentials appInfo = null;
    private Handler handler = null;
    private Context context;

    public LoginFosCloudRunnable(Context context, String user, String pass, AppCredentials appInfo, Handler hand) {
        username = user;
        password = pass;
        this.appInfo = appInfo;
        handler = hand;
        this.context = context;
    }

    @Override
    public void run() {
        // Locking on the class serializes every login across instances, not only repeated runs of
        // one object.
        synchronized (LoginFosCloudRunnable.class) {
            login();
        }
    }

    private void login() {

        String postData = CloudApi.oauthLogin(context, username, password, appInfo);
        // A null reply and an empty one are treated alike and post 0x04d8.
        if (TextUtils.isEmpty(postData)) {
            sendCode(0x04d8);
            return;
        }
        try {
            JSONObject oauthData = new JSONObject(postData);

            // getString throws when errorCode is missing, and the catch below turns that into
            // 0x04dc.
            String errorCode = oauthData.getString("errorCode");

            if (errorCode.equals("")) {
                // 登录成功
                Message successMsg = new Message();
                successMsg.what = 0x04db;
                successMsg.obj = oauthData;
                successMsg.arg1 = 0;
                sendMessage(successMsg);
            } else if (errorCode.contains("")) {
                Logger.debug(tag, "appkey not exists");
                sendCode(0x0528);
            } else if (errorCode.contains("")) {
                Logger.debug(tag, "appsecret not match appkey");
                sendCode(0x0529);
            } else if (errorCode.contains("")) {// 用户名不存在
                Logger.debug(tag, "username not exists");
                sendCode(0x0530);
            } else if (errorCode.contains("")) {// 用户名不存在
                Logger.debug(tag, "username not exists");
                sendCode(0x0514);
            } else if (errorCode.contains("")) {// 密码错误
                Logger.debug(tag, "password not match");
                sendCode(0x0531);
            } else if (errorCode.contains("")) {// 用户未激活
                Logger.debug(tag, "user account has not be activated");
                sendCode(0x0533);
            } else {
                // 登录 Fos 失败
                Logger.debug(tag, "" + errorCode);
                sendCode(0x04dc);
            }

        } catch (Exception e) {
            // 登录 Fos 失败
            Logger.error(tag, e.getMessage());
            // Any exception while parsing, including a missing errorCode, ends the run with
            // 0x04dc.
            sendCode(0x04dc);
        }
    }

    /**
     * Posts an empty message, or nothing when no handler was given.
     */
    private void sendCode(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Posts the prepared message only when both the handler and the message are non-null.
     */
    private void sendMessage(Message msg) {
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }
    }
}
