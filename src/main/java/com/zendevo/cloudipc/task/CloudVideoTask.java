/*
 * Fetches one day's cloud recordings for a device uid and hands them to a Handler as a list of
 * CloudVideoRecord. Each [start, end, type] entry becomes a record, and a record whose start falls
 * inside the previous kept record is merged into it. Success sends 1808 with the list. Error 50102
 * sends 1808 without a list, errors 50109 and 50110 send 1822, and every other failure sends 1807.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CloudVideoRecord;
import com.zendevo.cloudipc.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 云录像的获取
 */
public class CloudVideoTask implements Runnable {
    private Handler handler;
    /**
     * Log tag for every message this task writes.
     */
    private String tag = "GetCloudVideoRunnable";
    private int year;
    private Context context;
    private String uid;
    private int month;
    private int day;

    public CloudVideoTask(Context context, Handler handler, String uid, int year, int month,
            int day) {
        this.context = context;
        this.handler = handler;
        this.year = year;
        this.month = month;
        this.day = day;
        this.uid = uid;
    }

    public void run() {
        String strResult = CloudApi.getCloudVideoList(context, uid, year, month, day);
        if (TextUtils.isEmpty(strResult)) {
            sendRecords(1807, null);
            Logger.verbose(tag,
                    "");
        } else {
            try {
                JSONObject jObj = new JSONObject(strResult);
                // A missing errorCode makes getString throw, and the catch reports it as 1807.
                String errCode = jObj.getString("errorCode");
                String failDetails;

                if (!jObj.isNull("failureDetails")) {
                    failDetails = jObj.getString("failureDetails");
                } else {
                    failDetails = "";
                }

                Logger.debug(tag,
                        "cloudVideoList errCode=" + errCode + ";failureDetails=" + failDetails);
                // 50102 shares the success code 1808 but sends an empty message, so the receiver
                // must tell the two apart by a null obj.
                if (errCode.equals("50102")) {
                    sendRecords(1808, null);
                } else if (errCode.equals("50109") || errCode
                        .equals("50110")) {
                    sendRecords(1822, null);
                } else if (TextUtils.isEmpty(errCode)) {
                    List<CloudVideoRecord> records = new ArrayList<CloudVideoRecord>();
                    CloudVideoRecord record;
                    // An absent recordList reports 1807. A present but empty one still reports
                    // 1808 with an empty list.
                    if (!jObj.isNull("recordList")) {
                        JSONArray jRecordList = jObj.getJSONArray("recordList");
                        if (jRecordList != null && jRecordList.length() > 0) {
                            for (int i = 0; i < jRecordList.length(); i++) {
                                record = new CloudVideoRecord();
                                // An entry without exactly three elements still becomes a record,
                                // with CloudVideoRecord's default fields, and goes through the
                                // same merge step.
                                if (jRecordList.getJSONArray(i).length() == 3) {
                                    // Times are read with getInt and widened to long.
                                    record.setStartTime((long) jRecordList.getJSONArray(i).getInt(0));
                                    record.setEndTime((long) jRecordList.getJSONArray(i).getInt(1));
                                    record.setRecordType(jRecordList.getJSONArray(i).getInt(2));
                                }
                                if (records.size() == 0) {
                                    records.add(record);
                                } else {
                                    // Each record is compared only with the last kept one, so full
                                    // merging needs the input sorted by start time. Example:
                                    // [100,200] then [150,300] becomes [100,300]. [100,200] then
                                    // [200,250] stays as two records, because a start equal to the
                                    // previous end is not inside it.
                                    CloudVideoRecord temp =
                                            records.get(records.size() - 1);
                                    // 与上一段时间重叠则合并
                                    if (record.getStartTime() >= temp
                                            .getStartTime() && record.getStartTime() < temp
                                            .getEndTime()) {
                                        // The guard already ensures the new start is not earlier,
                                        // so the kept start never changes and the end becomes the
                                        // larger of the two. For example, [100,300] merged with
                                        // [150,250] stays [100,300]. The merged record keeps the
                                        // first record's type.
                                        records.get(records.size() - 1).setStartTime(
                                                record.getStartTime() >= records.get(
                                                        records.size() - 1)
                                                        .getStartTime() ? records
                                                        .get(records.size() - 1)
                                                        .getStartTime() : record
                                                        .getStartTime());
                                        records.get(records.size()
                                                - 1).setEndTime(
                                                record.getEndTime() >= records.get(
                                                        records.size() - 1)
                                                        .getEndTime() ? record
                                                        .getEndTime() : records.get(
                                                        records.size() - 1).getEndTime());
                                    } else {
                                        records.add(record);
                                    }
                                }
                            }
                        }
                        sendRecords(1808, records);
                    } else {
                        sendRecords(1807, null);
                    }
                } else {
                    sendRecords(1807, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendRecords(1807, null);
            }
        }
    }

    /**
     * obtainMessage puts the list in obj; a null list sends an empty message instead.
     */
    private void sendRecords(int msgwhat, List<CloudVideoRecord> records) {
        if (handler != null) {
            if (records != null) {
                handler.sendMessage(handler.obtainMessage(msgwhat, records));
            } else {
                handler.sendEmptyMessage(msgwhat);
            }
        }
    }
}
