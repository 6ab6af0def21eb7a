/*
 * Checks whether a camera's cloud-storage plan is active by querying the cloud API with the
 * camera's uid. The result is written straight onto the shared CameraInfo: timestamp, cloud-open
 * flag, permission code and end time. Only the last entry of the data array is used. An empty or
 * parseable reply without an errorCode sends 1819. A reply with an errorCode, an empty reply or
 * any exception sends 1820. Results are empty messages, so the caller reads the outcome back from
 * the camera object.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 校验云存储套餐是否开通或过期
 */
public class CloudServerOpenTask implements Runnable {

    /**
     * May be null; results are then dropped.
     */
    private Handler handler;
    /**
     * Camera对象
     */
    private CameraInfo camera;
    private Context context;


    public CloudServerOpenTask(Context context, Handler handler, CameraInfo camera) {
        this.context = context;
        this.handler = handler;
        this.camera = camera;

    }

    public void run() {
        String strResult = CloudApi.getCloudServerOpen(context, camera.getUid());

        if (TextUtils.isEmpty(strResult)) {
            sendResult(1820);
            Logger.verbose("GetCloudServerOpen",
                    "");
        } else {
            try {
                Logger.debug("GetCloudServerOpen",
                        "" + strResult);
                JSONObject jObj = new JSONObject(strResult);
                // A missing errorCode makes getString throw, so the reply is reported as 1820
                // through the catch.
                String strStatus = jObj.getString("errorCode");
                String failureDetails;
                if (!jObj.isNull("failureDetails")) {
                    failureDetails = jObj.getString("failureDetails");
                } else {
                    failureDetails = "";
                }

                Logger.debug("GetCloudServerOpen",
                        strStatus + ";failureDetails=" + failureDetails);
                long timestamp = 0;
                if (!jObj.isNull("")) {
                    timestamp = jObj.getLong("");
                }
                camera.setTimestamp(timestamp);

                if (TextUtils.isEmpty(strStatus)) {
                    // Defaults to "1" when the entry has no grantStatus.
                    String grantStatus = "1";
                    String permissionCode = "";
                    String endTime = "";
                    JSONArray cloudArray = jObj.getJSONArray("data");
                    if (cloudArray != null && cloudArray.length() > 0) {
                        // Only the last element of data is read; earlier entries are ignored.
                        JSONObject serverJObj =
                                new JSONObject(cloudArray.get(cloudArray.length() - 1).toString());

                        if (!serverJObj.isNull("grantStatus")) {
                            grantStatus = serverJObj.getString("grantStatus");
                        }
                        // When grantStatus equals AppConstants.statusOn, this branch leaves every
                        // camera field unchanged, and 1819 is still sent.
                        if (!AppConstants.statusOn.equals(grantStatus)) {
                            camera.setCloudOpen(true);
                            Logger.debug("GetCloudServerOpen",
                                    camera.isCloudOpen() + "");
                            if (!serverJObj.isNull("permissionCode")) {
                                permissionCode = serverJObj.getString("permissionCode");
                            }
                            if (!serverJObj.isNull("endTime")) {
                                // endTime is read as a long and kept as its decimal string, so
                                // 12345 becomes "12345". A non-numeric value throws, and the catch
                                // reports 1820.
                                endTime = serverJObj.getLong("endTime") + "";
                            }

                            if (!TextUtils.isEmpty(permissionCode)) {
                                permissionCode = parsePermissionCode(permissionCode);
                            }
                            if (!TextUtils.isEmpty(endTime)) {
                                Logger.debug("GetCloudServerOpen",
                                        "endtime--> " + endTime);
                            }
                            camera.setPermissionCode(permissionCode);
                            camera.setEndTime(endTime);
                        }
                    } else {
                        // An empty data array marks the camera's cloud storage as not open.
                        camera.setCloudOpen(false);
                        Logger.debug("GetCloudServerOpen",
                                camera.isCloudOpen() + "");
                    }
                    sendResult(1819);
                } else {
                    sendResult(1820);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(1820);
            }
        }
    }

    private void sendResult(int msgwhat) {
        if (handler != null) {
            handler.sendEmptyMessage(msgwhat);
        }
    }


    /**
     * Keeps the text after the last '-' and removes every "DAYS", so "PLAN-30DAYS" gives "30".
     * With no '-', lastIndexOf returns -1 and startIndex becomes 0, so "7DAYS" gives "7".
     */
    private String parsePermissionCode(String pcode) {
        int startIndex = pcode.lastIndexOf("-") + 1;
        int endIndex = pcode.length();
        String day = pcode.substring(startIndex, endIndex);
        day = day.replace("DAYS", "");
        return day;
    }
}
