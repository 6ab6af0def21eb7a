/*
 * Fetches a camera's cloud-storage configuration over its device session, optionally after a
 * 10-second wait. A CGI command is sent through the native SDK's CallCGIRaw. The reply's <result>
 * status is checked, and on "0" the XML is parsed into a CloudConfig, which is stored in the
 * shared AppState.cloudConfig. One Message is then posted with the SDK return value in what, 10209
 * in arg1 and the config, if any, in obj. The raw reply is logged with its accessToken and code
 * elements masked.
 */
package com.zendevo.cloudipc.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudConfig;
import com.zendevo.cloudipc.util.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * 获取云存储配置信息
 */
public class CloudConfigTask implements Runnable {
    
    /**
     * 标志Camera对象
     */
    private CameraInfo camera;

    private Handler handler;
    /**
     * When true, loadCloudConfig waits 10000 ms before building the command.
     */
    boolean delayed=false;

    public CloudConfigTask(Handler handler, CameraInfo camera,boolean delayed) {
        this.camera = camera;
        this.handler = handler;
        this.delayed=delayed;
    }

    @Override
    public void run() {
        loadCloudConfig();
    }

    @SuppressLint("UseValueOf")
    public void loadCloudConfig() {
        // The wait blocks the running thread. An interrupt only cuts it short, and the request
        // still goes ahead.
        if (delayed)
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        String cmd = CommandBuilder.buildGetCloudConfigCmd(camera);
        if (!TextUtils.isEmpty(cmd)) {
            StrData raw = new StrData();
            Integer outBufSize = new Integer(-1);
            // camera must be non-null here and in the command builder; its session id selects the
            // device connection.
            int sdkState = FosSdkJNI.CallCGIRaw(camera.getSessionId(), cmd, raw, outBufSize, 1500);
            CloudConfig cloudConfig = null;

            // The backreference \1 makes the closing tag match the opening one, so
            // "<code>ab12</code>" is logged as "<code>***</code>" while other elements stay
            // readable.
            if (raw.str != null && !raw.str.equals("")) {
                // 日志中隐去令牌
                Logger.debug("GetCloudConfigRunnable", "getCloudConfig raw.str---> "
                        + raw.str.replaceAll("<(accessToken|code)>[^<]*</\\1>", "<$1>***</$1>"));
                String xmlStr = raw.str;
                int statusStart = xmlStr.indexOf("<result>");
                int statusEnd = xmlStr.indexOf("</result>");
                String status = "-1";
                if (statusStart >= 0 && statusEnd >= 0) {
                    status = xmlStr.substring(statusStart + 8, statusEnd);
                    // The shared AppState.cloudConfig is replaced only on status "0"; any other
                    // outcome leaves the previous value in place. A partly parsed object can still
                    // be stored, because parseCloudConfig returns whatever it built before an
                    // error.
                    if (status.equals("0")) {
                        cloudConfig = parseCloudConfig(xmlStr);
                        AppState.cloudConfig = cloudConfig;
                    }
                }
            }
            sendResult(sdkState, 10209, cloudConfig);
        }
    }

    /**
     * 解析获取云存储配置信息
     */
    private CloudConfig parseCloudConfig(String str) {
        XmlPullParser pullParser = Xml.newPullParser();
        CloudConfig cloudConfig = null;
        try {
            pullParser.setInput(new StringReader(str));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        cloudConfig = new CloudConfig();
                        break;
                    case XmlPullParser.START_TAG:
                        // statusMsg and authAddr are URL-decoded as UTF-8, so "a%20b" and "a+b"
                        // both become "a b". code and accessToken are kept exactly as sent.
                        if ("isEnable".equals(pullParser.getName())) {
                            cloudConfig.isEnable = Integer.parseInt(pullParser.nextText());
                        } else if ("statusMsg".equals(pullParser.getName())) {
                            cloudConfig.statusMsg = URLDecoder.decode(pullParser.nextText(), "utf-8");
                        } else if ("cloudServer".equals(pullParser.getName())) {
                            cloudConfig.cloudServer = Integer.parseInt(pullParser.nextText());
                        } else if ("authAddr".equals(pullParser.getName())) {
                            cloudConfig.authAddr = URLDecoder.decode(pullParser.nextText(), "utf-8");
                        } else if ("code".equals(pullParser.getName())) {
                            cloudConfig.code = pullParser.nextText();
                        } else if ("accessToken".equals(pullParser.getName())) {
                            cloudConfig.accessToken = pullParser.nextText();
                        } else if ("quota".equals(pullParser.getName())) {
                            cloudConfig.quota = Integer.parseInt(pullParser.nextText());
                        } else if ("used".equals(pullParser.getName())) {
                            cloudConfig.used = Integer.parseInt(pullParser.nextText());
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("GetCloudConfigRunnable", e.getMessage());
        } catch (NumberFormatException numberFormatException) {
            Logger.error("GetCloudConfigRunnable", numberFormatException.getMessage());
        } catch (IOException iOException) {
            Logger.error("GetCloudConfigRunnable", iOException.getMessage());
        }
        return cloudConfig;
    }

    /**
     * 发送一个结果信息
     */
    private void sendResult(int sdkState, int ansState, Object obj) {
        // When obj is null, msg.obj keeps the pooled message's default; handler must be non-null.
        Message msg = Message.obtain();
        msg.what = sdkState;
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = ansState;
        handler.sendMessage(msg);
    }
}
