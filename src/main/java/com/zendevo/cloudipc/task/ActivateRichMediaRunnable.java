/*
 * Runs on a worker thread to turn on rich-media push for one camera and reports the outcome to a
 * Handler as what 1166 on success or 1167 on failure. activate first checks
 * CommonUtils.hasExtendedCapability. It then sends two camera CGI commands in order, push server
 * and then push config, and judges each by whether the reply's <result> element reads exactly "0".
 * Only after both succeed does it call CloudApi.updateHasUserTag; if that reply takes the success
 * branch, it sets the shared CameraInfo's active status to 2 and refreshes push support. The two
 * CGI helpers are static, so they can be called without an instance.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

import org.json.JSONObject;

public class ActivateRichMediaRunnable implements Runnable {
    private CameraInfo device;
    private Handler handler;
    private Context context;

    public ActivateRichMediaRunnable(Context context, Handler handler,
                                     CameraInfo device) {
        this.handler = handler;
        this.device = device;
        this.context = context;
    }

    @Override
    public void run() {
        // activate returns a plain boolean, so at most one message is posted per run, always with
        // arg1 0 and no obj.
        if (activate(device)) {
            sendResult(1166, 0, null);
        } else {
            sendResult(1167, 0, null);
        }
    }


    /**
     * Each step short-circuits: a camera without the capability, a failed push-server call or a
     * failed config call returns false without trying the later steps. The device argument drives
     * the CGI calls, but updateActiveStatus reads the device field, so both should be the same
     * object.
     */
    public boolean activate(CameraInfo device) {

        if (CommonUtils.hasExtendedCapability(device)) {// 设备不支持extendedAssistance，直接return fail

            if (setPushServer(device)) {
                if (setRichMediaConfig(device)) {
                    // The cloud update does not affect the return value, so an empty or failed
                    // cloud reply still gives true.
                    updateActiveStatus();
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns true only when the reply holds both <result> and </result> and the text between them
     * is exactly "0". An empty command, a null or empty reply, a missing tag, or padded text such
     * as " 0 " all give false.
     */
    public static boolean setPushServer(CameraInfo device) {
        String url = CommandBuilder.buildPushServerCmd();
        Logger.debug("ActiveRichMedia", "setFosPushServer==url-->" + url);
        if (!TextUtils.isEmpty(url)) {
            StrData raw = new StrData();
            Integer eno = new Integer(-1);
            // The SDK writes the camera's reply into raw.str; eno is passed in but never read
            // afterwards.
            FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
                    1500);

            Logger.debug("ActiveRichMedia",
                    "setPushServerResult--->" + raw.str);
            if (raw.str != null && !raw.str.equals("")) {
                String temp = raw.str;
                Logger.info("ActivateRichMediaAndCloudRunnable", temp);
                int resultBegin = temp.indexOf("<result>");
                int resultEnd = temp.indexOf("</result>");
                if (resultBegin >= 0 && resultEnd >= 0) {
                    // Skips past the opening tag: for "<result>0</result>", index 0 becomes 8, and
                    // substring(8, 9) yields "0".
                    resultBegin += "<result>".length();
                    String result = temp.substring(resultBegin, resultEnd);
                    if (result.equals("0")) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Uses the same reply check as setPushServer, but builds the command from this camera's own
     * settings.
     */
    public static boolean setRichMediaConfig(CameraInfo device) {
        String url = CommandBuilder.buildSetPushConfigCmd(device);
        Logger.info("ActivateRichMediaAndCloudRunnable", device.getName()
                + ":  " + url);
        if (!TextUtils.isEmpty(url)) {
            StrData raw = new StrData();
            Integer eno = new Integer(-1);
            FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
                    1500);

            if (raw.str != null && !raw.str.equals("")) {
                String temp = raw.str;
                Logger.info("ActivateRichMediaAndCloudRunnable", temp);
                int resultBegin = temp.indexOf("<result>");
                int resultEnd = temp.indexOf("</result>");
                if (resultBegin >= 0 && resultEnd >= 0) {
                    resultBegin += "<result>".length();
                    String result = temp.substring(resultBegin, resultEnd);
                    if (result.equals("0")) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Tags this camera's uid with user tag "2" in the cloud. An empty reply or any exception
     * leaves the local status untouched; the exception is only printed.
     */
    private void updateActiveStatus() {
        String result = CloudApi.updateHasUserTag(context, device.getUid(),
                "2");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // getString throws if errorCode is absent, and the catch below turns that into a
            // silent no-op.
            String code = json.getString("errorCode");
            if ("".equals(code)) {
                // Only this branch writes to the shared CameraInfo, so other readers see status 2
                // only after the cloud has accepted the change.
                device.setActiveStatus(2);
                CommonUtils.updatePushSupport(context);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reason goes into arg1, and obj is attached only when non-null. If there is no handler, the
     * message is built but not sent.
     */
    private void sendResult(int result, int reason, Object obj) {
        Message msg = Message.obtain();
        msg.what = result;
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = reason;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
