/*
 * Asks the cloud which cameras in AppState.cameraList have push subscriptions and mirrors the
 * answer into the private "cloudipc" SharedPreferences as booleans keyed by MAC. run() joins the
 * non-empty MACs with "|", makes one blocking CloudApi call, then writes per-MAC flags. On failure
 * it resets every camera's flag to false through clearSubscriptions. The outcomes post an empty
 * Handler message: 0x0548 on success, 0x0547 when there is no reply, 0x0549 for an error code or
 * bad JSON, 0x054a when no camera has a MAC, and 0x054b when the camera list is empty.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushSubscribeStatusRunnable implements Runnable {

    private Context context;

    private Handler handler;

    /**
     * GetPushSubscribeStatusRunnable construction
     */
    public GetPushSubscribeStatusRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Without a handler, the run returns before any network or preference work.
        if (handler == null) {
            return;
        }

        StringBuffer maclistString = new StringBuffer();
        if (AppState.cameraList.size() > 0) {
            for (int i = 0; i < AppState.cameraList.size(); i++) {
                if (!"".equals(AppState.cameraList.get(i).getMac())) {
                    // Each kept MAC is prefixed with "|"; for example, MACs "A", "" and "B" give
                    // "|A|B".
                    maclistString.append("|" + AppState.cameraList.get(i).getMac());

                }
            }

            Logger.info("GetPushSubscribeStatusRunnable", "StringBuffer maclistString : " + maclistString);

            if (!maclistString.toString().equals("")) {
                // substring(1) drops the leading separator, turning "|A|B" into "A|B"; the check
                // above ensures there is at least one character.
                String maclist = maclistString.toString().substring(1);
                Logger.info("GetPushSubscribeStatusRunnable", "String maclist : " + maclist);

                // Blocking cloud call made on the thread that runs this task.
                String getPushSubscribeStatus = CloudApi.getPushSubscribeStatus(context, maclist);

                if (handler != null) {
                    SharedPreferences preferences = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // 获取订阅推送状态
                    if (getPushSubscribeStatus == null || "".equals(getPushSubscribeStatus)) {
                        Logger.info("GetPushSubscribeStatusRunnable", "GET_SUBSCRIBESTATUS_UNKNOW_ERR  "
                                + ", getPushSubscribeStatus == " + getPushSubscribeStatus);
                        clearSubscriptions(editor);
                        handler.sendEmptyMessage(0x0547);
                        Logger.verbose("GetPushSubscribeStatusRunnable", "");
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(getPushSubscribeStatus);
                        String errorCode = jsonObject.getString("errorCode");
                        // An empty errorCode marks success. getString throws JSONException when
                        // the key is missing, and that leads to the reset path in the catch.
                        if (errorCode.equals("")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                if (jsonArray.length() > 0) {
                                    // Only cameras listed in data are written, so a camera missing
                                    // from the reply keeps whatever flag it had before.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = (JSONObject) jsonArray.opt(i);
                                        String mac = json.getString("");
                                        // getBoolean throws JSONException when "subscribed" is
                                        // missing or not a boolean. The run then resets all flags,
                                        // even though earlier entries were already committed.
                                        boolean subscribed = json.getBoolean("subscribed");
                                        if (!"".equals(mac)) {
                                            editor.putBoolean("" + mac, subscribed);
                                            // commit() writes synchronously after each entry, so
                                            // the entries before a failure are already on disk.
                                            editor.commit();
                                        }
                                    }
                                }
                            }

                            Logger.info("GetPushSubscribeStatusRunnable", "GET_SUBSCRIBESTATUS_SUCC");

                            handler.sendEmptyMessage(0x0548);
                        } else {
                            Logger.debug("GetPushSubscribeStatusRunnable", ""
                                    + errorCode);
                            // A non-empty error code clears all flags, so the stored state never
                            // shows subscriptions from an earlier successful query.
                            clearSubscriptions(editor);
                            handler.sendEmptyMessage(0x0549);

                        }

                    } catch (JSONException e) {
                        Logger.error("GetPushSubscribeStatusRunnable", e.getMessage());
                        Logger.info("GetPushSubscribeStatusRunnable", "GET_SUBSCRIBESTATUS_FAIL");
                        clearSubscriptions(editor);
                        handler.sendEmptyMessage(0x0549);

                    }

                }
            } else {
                Logger.info("GetPushSubscribeStatusRunnable", "mac list == " + maclistString);
                handler.sendEmptyMessage(0x054a);

            }
        } else {
            Logger.info("GetPushSubscribeStatusRunnable", "Global.g_camera == " + AppState.cameraList);
            handler.sendEmptyMessage(0x054b);

        }

    }

    /**
     * Marks every camera as not subscribed.
     * 
     * @param editor
     */
    public void clearSubscriptions(SharedPreferences.Editor editor) {
        if (AppState.cameraList.size() > 0) {
            for (int i = 0; i < AppState.cameraList.size(); i++) {
                editor.putBoolean("" + AppState.cameraList.get(i).getMac(), false);
                editor.commit();

            }
        }
    }

}
