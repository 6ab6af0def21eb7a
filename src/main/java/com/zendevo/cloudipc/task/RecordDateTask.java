/*
 * Fetches the dates on which a device uid has cloud recordings and hands them to a Handler as a
 * list of strings. Entries of eight characters are kept as they are. Longer entries go through
 * DateTimeUtils.convertDate, and shorter ones are dropped. Duplicates are removed while first-seen
 * order is kept. Success sends 1816 with the list, and every failure sends 1817 with no payload.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 云录像日期的获取
 */
public class RecordDateTask implements Runnable {
    private Handler handler;
    private String tag = "GetRecodeDateRunnable";
    private Context context;
    private String uid;

    public RecordDateTask(Context context, Handler handler, String uid) {
        this.context = context;
        this.handler = handler;
        this.uid = uid;
    }

    @Override
    public void run() {
        String strResult = CloudApi.getRecordDate(context, uid);
        if (TextUtils.isEmpty(strResult)) {
            sendDates(1817, null);
            Logger.verbose(tag,
                    "");
        } else {
            try {
                JSONObject jObj = new JSONObject(strResult);
                // A missing errorCode makes getString throw, and the catch reports it as 1817.
                String errCode = jObj.getString("errorCode");
                String failDetails;
                if (!jObj.isNull("failureDetails")) {
                    failDetails = jObj.getString("failureDetails");
                } else {
                    failDetails = "";
                }
                Logger.debug(tag,
                        "cloud date errCode=" + errCode + ";failureDetails=" + failDetails);

                if (TextUtils.isEmpty(errCode)) {
                    List<String> dates = new ArrayList<String>();
                    if (!jObj.isNull("dateList")) {
                        JSONArray jDates = jObj.getJSONArray("dateList");
                        if (jDates != null && jDates.length() > 0) {
                            for (int i = 0; i < jDates.length(); i++) {
                                // The cast throws ClassCastException for non-string entries, which
                                // fails the whole request as 1817.
                                String date = (String) jDates.get(i);
                                if (date.length() == 8) {
                                    if (!dates.contains(date)) {
                                        dates.add(date);
                                    }
                                } else if (date.length() > 8) {
                                    // An empty or null conversion result is skipped, and the
                                    // deduplication check runs on the converted value.
                                    String strDate = DateTimeUtils.convertDate(date);
                                    if (!TextUtils.isEmpty(strDate) && !dates.contains(strDate)) {
                                        dates.add(strDate);
                                    }
                                }
                            }
                        }
                    }
                    // Sent even when dateList is absent or empty, so the caller gets 1816 with an
                    // empty list.
                    sendDates(1816, dates);
                } else {
                    sendDates(1817, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendDates(1817, null);
            }
        }
    }

    /**
     * obtainMessage puts the list in obj; a null list sends an empty message instead.
     */
    private void sendDates(int msgwhat, List<String> dates) {
        if (handler != null) {
            if (dates != null) {
                handler.sendMessage(handler.obtainMessage(msgwhat, dates));
            } else {
                handler.sendEmptyMessage(msgwhat);
            }
        }
    }
}
