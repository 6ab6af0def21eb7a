/*
 * Fetches the app's version record from the cloud API and reports the outcome to the caller's
 * Handler as a Message whose what is a result code and whose arg1 is 36. The parsed record is
 * published in the shared AppState.versionInfo. run holds a class-wide lock around
 * fetchAppVersion, so concurrent instances fetch one after another. The shared field is cleared
 * before the request, so readers see null until a successful parse stores a fresh VersionInfo. An
 * empty reply, a reply carrying an errorCode and a handled parse error each end in a single
 * sendResult call.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.VersionInfo;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionTask implements Runnable {

    /**
     * May be null; sendResult then drops the result silently.
     */
    private Handler handler;
    private Context context;


    public AppVersionTask(Context context, Handler handler) {

        this.handler = handler;
        this.context = context;
    }

    public void run() {
        // Locking on the class object rather than the instance serialises every AppVersionTask in
        // the process, so two runs cannot interleave their writes to AppState.versionInfo.
        synchronized (AppVersionTask.class) {
            fetchAppVersion();
        }
    }

    private void fetchAppVersion() {
        String strResult = "";
        // Cleared first so that any failure below leaves no stale version from an earlier run.
        AppState.versionInfo = null;
        strResult = CloudApi.getAppVersion(this.context);
        // A null or empty reply is reported as 1244 with nothing parsed.
        if (TextUtils.isEmpty(strResult)) {
            sendResult(1244);
            Logger.verbose("GetAppVersionRunable",
                    "");
        } else {
            try {
                JSONObject jResult = new JSONObject(strResult);
                String errCode = "";
                String failureDetails = "";
                // The isNull checks keep absent or JSON-null keys at "" instead of letting
                // getString throw JSONException.
                if (!jResult.isNull("errorCode")) {
                    errCode = jResult.getString("errorCode");
                }
                if (!jResult.isNull("failureDetails")) {
                    failureDetails = jResult.getString("failureDetails");
                }
                Logger.debug("GetAppVersionRunable",
                        "errCode=" + errCode + ";failureDetails=" + failureDetails);
                Logger.debug("GetAppVersionRunable",
                        "strResult=" + strResult);
                // Only an absent or empty errorCode counts as success. A reply without an
                // appVersion object still yields a VersionInfo with code 0, empty strings and
                // necessary false.
                if (errCode.equals("")) {
                    int code = 0;
                    String desc = "";
                    String name = "";
                    boolean necessary = false;
                    if (!jResult.isNull("appVersion")) {
                        JSONObject appVersionJsonObj = jResult.getJSONObject("appVersion");
                        if (!appVersionJsonObj.isNull("code")) {
                            // code is read as a string and then parsed, so both "57" and 57 give
                            // 57. A value such as "5.7" throws NumberFormatException, which is
                            // caught below and reported as 1244.
                            code = Integer.parseInt(appVersionJsonObj.getString("code"));
                        }
                        if (!appVersionJsonObj.isNull("desc")) {
                            desc = appVersionJsonObj.getString("desc");
                        }
                        if (!appVersionJsonObj.isNull("name")) {
                            name = appVersionJsonObj.getString("name");
                        }
                        if (!appVersionJsonObj.isNull("necessary")) {
                            necessary = appVersionJsonObj.getBoolean("necessary");
                        }
                    }

                    VersionInfo info = new VersionInfo();
                    info.setCode(code);
                    info.setName(name);
                    info.setDesc(desc);
                    info.setNecessary(necessary);
                    AppState.versionInfo = info;
                    sendResult(1243);
                } else if (errCode.contains("")) {
                    sendResult(1248);
                } else if (errCode.contains("")) {
                    sendResult(1263);
                } else if (errCode.contains("")) {
                    sendResult(1256);
                } else {
                    sendResult(1244);
                }
            } catch (NumberFormatException e) {
                Logger.error("GetAppVersionRunable",
                        e.getMessage());
                sendResult(1244);
            } catch (JSONException e) {
                Logger.error("GetAppVersionRunable",
                        e.getMessage());
                sendResult(1244);
            }
        }
    }

    private void sendResult(int msgwhat) {
        Message msg;
        // Message.obtain takes a message from the platform pool. It is only handed on when a
        // handler exists; otherwise it is discarded.
        msg = Message.obtain();
        msg.what = msgwhat;
        msg.arg1 = 36;
        if (this.handler != null) {
            handler.sendMessage(msg);
        }
    }
}
