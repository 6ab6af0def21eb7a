/*
 * Points a camera's snapshot and recording storage at its SD card: it reads the current snapshot
 * config, then writes the snapshot path and the record path. getSnapConfig stores the camera's
 * snapPicQuality in a field so that setSnapPath can send it back unchanged. Results go to a
 * Handler with arg1 10241 and the device as obj: what 0 on success, or what 1 with arg2 holding
 * the camera's error code or -10001. The failureSent flag, set inside sendResult, stops run from
 * posting a second failure after a setter has already reported its own.
 */
package com.zendevo.cloudipc.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class SdCardPathRunnable implements Runnable {
    private String logTag = "SetSDCardSnapAndRecodePathRunnable";
    private Handler handler;
    private CameraInfo device;
    private String picQuality;
    /**
     * Becomes true once sendResult posts a non-zero what, and false again on a success send.
     */
    private boolean failureSent;

    public SdCardPathRunnable(Handler handler, CameraInfo device) {
        this.handler = handler;
        this.device = device;
    }

    @Override
    public void run() {
        if (getSnapConfig()) {
            // setSnapPath runs first; if it fails, && skips setStorePath.
            if (setSnapPath() && setStorePath()) {
                sendResult(0, 10241, 0);
            } else if (!failureSent) {
                sendResult(1, 10241, -10001);
            }

        } else {
            sendResult(1, 10241, -10001);
        }

    }

    @SuppressLint("UseValueOf")
    private boolean getSnapConfig() {
        StrData raw;
        Integer eno;
        String url = CommandBuilder.buildGetSnapConfigCmd(device);
        if (!TextUtils.isEmpty(url)) {
            raw = new StrData();
            eno = new Integer(-1);
            FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
                    1500);
            if (raw.str != null && !raw.str.equals("")) {
                Logger.debug(logTag, "getSnapConfig raw.str---> " + raw.str);

                String temp = raw.str;
                int resultBegin = temp.indexOf("<result>");
                int resultEnd = temp.indexOf("</result>");
                if (resultBegin >= 0 && resultEnd >= 0) {
                    resultBegin += "<result>".length();
                    String result = temp.substring(resultBegin, resultEnd);
                    if (result.equals("0")) {
                        int picQualityBegin = temp
                                .indexOf("<snapPicQuality>");
                        int picQualityEnd = temp
                                .indexOf("</snapPicQuality>");
                        if (picQualityBegin >= 0 && picQualityEnd >= 0) {
                            picQualityBegin += "<snapPicQuality>".length();
                            String quality = temp.substring(picQualityBegin,
                                    picQualityEnd);
                            if (!TextUtils.isEmpty(quality)) {
                                picQuality = quality;
                                return true;
                            }

                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @SuppressLint("UseValueOf")
    private boolean setSnapPath() {
        // picQuality is set only by a successful getSnapConfig, so this must run after it.
        String url = CommandBuilder.buildSetSnapConfigCmd(device, picQuality);
        if (!TextUtils.isEmpty(url)) {
            StrData raw = new StrData();
            Integer eno = new Integer(-1);
            FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
                    1500);
            if (raw.str != null && !raw.str.equals("")) {
                Logger.debug(logTag, "setSnapPath raw.str---> " + raw.str);

                String temp = raw.str;
                int resultBegin = temp.indexOf("<result>");
                int resultEnd = temp.indexOf("</result>");
                if (resultBegin >= 0 && resultEnd >= 0) {
                    resultBegin += "<result>".length();
                    String result = temp.substring(resultBegin, resultEnd);
                    // The value is parsed before the "0" check, so the text between the tags must
                    // be numeric or parseInt throws out of run.
                    int errorCode = Integer.parseInt(result);
                    if (result.equals("0")) {
                        return true;
                    } else {
                        // Reports the camera's own code right away and sets failureSent, so run
                        // adds no generic failure.
                        sendResult(1, 10241, errorCode);
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @SuppressLint("UseValueOf")
    private boolean setStorePath() {
        String url = CommandBuilder.buildSetRecordPathCmd(device);
        if (!TextUtils.isEmpty(url)) {
            StrData raw = new StrData();
            Integer eno = new Integer(-1);
            FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
                    1500);

            if (raw.str != null && !raw.str.equals("")) {
                Logger.debug(logTag, "setStorePath raw.str---> " + raw.str);

                String temp = raw.str;
                // The record-path reply carries its status in <setResult> rather than <result>, so
                // the offset added below is 11, not 8.
                int resultBegin = temp.indexOf("<setResult>");
                int resultEnd = temp.indexOf("</setResult>");
                if (resultBegin >= 0 && resultEnd >= 0) {
                    resultBegin += "<setResult>".length();
                    String result = temp.substring(resultBegin, resultEnd);
                    int errorCode = Integer.parseInt(result);
                    if (result.equals("0")) {
                        return true;
                    } else {
                        sendResult(1, 10241, errorCode);
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Every outcome carries the device in obj so the receiver can tell which camera it concerns.
     */
    private void sendResult(int result, int reason, int errorCode) {
        failureSent = result != 0;
        Message msg = Message.obtain();
        msg.arg1 = reason;
        msg.what = result;
        msg.arg2 = errorCode;
        msg.obj = device;
        handler.sendMessage(msg);
    }
}
