/*
 * Reads a camera's manufacturer key through a raw CGI call and stores it on the CameraInfo as its
 * OEM number. The command comes from CommandBuilder, and the reply text is searched for the
 * <result> and <manufacturerKey> tags with plain string search. Each outcome sets the OEM number
 * (the key, or "" on failure) and posts a message with what 0 or -1, arg1 10239 and obj the same
 * device. If the command string is empty, nothing is called, set or sent.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class GetDeviceOemNumRunnable implements Runnable {
    private final String tag = "GetDeviceOEMNum";
    private CameraInfo device;
    private Handler handler;

    public GetDeviceOemNumRunnable(CameraInfo device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        fetchOemNum(device);
    }

    private void fetchOemNum(CameraInfo device) {
        String cmd = CommandBuilder.buildGetManufacturerKeyCmd(device);
        Logger.info(tag, device.getDeviceName() + ":  " + cmd);
        if (!TextUtils.isEmpty(cmd)) {
            StrData strData = new StrData();
            // Out-parameter for the native call's error code; its value is not read afterwards.
            Integer errno = new Integer(-1);
            // Blocks the calling thread and fills strData.str with the camera's reply text.
            FosSdkJNI.CallCGIRaw(device.getHandle(), cmd, strData,
                    errno, 1500);
            if (strData.str != null && !strData.str.equals("")) {
                String result = strData.str;

                Logger.info(tag, result);
                int resultStart = result.indexOf("<result>");
                int resultEnd = result.indexOf("</result>");
                // Only the first occurrence of each tag counts, and a reply that lacks either tag
                // is treated as a failure.
                if (resultStart < 0 || resultEnd < 0) {
                    device.setOemNum("");
                    sendResult(-1, 10239);
                    return;
                }

                // Skips past the opening tag so that substring takes only the text between the
                // tags; for example, "<result>0</result>" gives "0".
                resultStart += "<result>".length();
                String resultCode = result.substring(resultStart, resultEnd);
                // Only result code "0" goes on to read the key; any other code clears the OEM
                // number and reports -1.
                if (resultCode.equals("0")) {
                    resultStart = result.indexOf("<manufacturerKey>");
                    resultEnd = result.indexOf("</manufacturerKey>");
                    if (resultStart < 0 || resultEnd < 0) {
                        device.setOemNum("");
                        sendResult(-1, 10239);
                        return;
                    }

                    resultStart += "<manufacturerKey>".length();
                    String oemNum = result.substring(resultStart, resultEnd);

                    // An empty key between tags that are present is also a failure.
                    if (!TextUtils.isEmpty(oemNum)) {
                        device.setOemNum(oemNum);
                        sendResult(0, 10239);
                    } else {
                        device.setOemNum("");
                        sendResult(-1, 10239);
                    }
                } else {
                    device.setOemNum("");
                    sendResult(-1, 10239);
                }

            } else {
                device.setOemNum("");
                sendResult(-1, 10239);
            }
        }
    }

    /**
     * what carries the outcome and arg1 the fixed type 10239. obj carries the device so the
     * receiver knows which camera changed. The handler is used without a null check, so it must be
     * set.
     */
    private void sendResult(int result, int type) {
        Message msg = Message.obtain();
        msg.arg1 = type;
        msg.what = result;
        msg.obj = device;
        handler.sendMessage(msg);
    }

}
