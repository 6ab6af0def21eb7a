package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.a.a;
import org.a.c;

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
                c jObj = new c(strResult);
                String errCode = jObj.h("errorCode");
                String failDetails;
                if (!jObj.i("failureDetails")) {
                    failDetails = jObj.h("failureDetails");
                } else {
                    failDetails = "";
                }
                Logger.debug(tag,
                        "cloud date errCode=" + errCode + ";failureDetails=" + failDetails);

                if (TextUtils.isEmpty(errCode)) {
                    List<String> dates = new ArrayList<String>();
                    if (!jObj.i("dateList")) {
                        a jDates = jObj.e("dateList");
                        if (jDates != null && jDates.a() > 0) {
                            for (int i = 0; i < jDates.a(); i++) {
                                String date = (String) jDates.a(i);
                                if (date.length() == 8) {
                                    if (!dates.contains(date)) {
                                        dates.add(date);
                                    }
                                } else if (date.length() > 8) {
                                    String strDate = DateTimeUtils.convertDate(date);
                                    if (!TextUtils.isEmpty(strDate) && !dates.contains(strDate)) {
                                        dates.add(strDate);
                                    }
                                }
                            }
                        }
                    }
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
