/*
 * Reads the audio-alarm configuration of one device session and hands the result to a Handler. A
 * CGI command is sent through the native SDK's CallCGIRaw. The <result> status is cut out of the
 * XML reply, and the fields are parsed into an AudioAlarmConfig only when that status is "0".
 * Exactly one Message is posted for each command sent: the SDK return value goes in what, 10076 in
 * arg1, and the parsed config, if any, in obj. Nothing is posted when the command builder returns
 * an empty command.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.AudioAlarmConfig;
import com.zendevo.cloudipc.util.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * 声音警戒任务
 */
public class AudioAlarmConfigTask implements Runnable {

    /**
     * 标志对象session Id
     */
    private int sessionId;
    /**
     * Must be non-null: sendResult calls sendMessage without a check.
     */
    private Handler handler;


    public AudioAlarmConfigTask(int sessionId, Handler handler) {
        this.sessionId = sessionId;
        this.handler = handler;
    }

    @Override
    public void run() {
        loadAudioAlarmConfig();
    }

    /**
     * Public, so callers can also run it synchronously; it blocks the calling thread for the whole
     * native call.
     */
    public void loadAudioAlarmConfig() {
        String cmd = CommandBuilder.buildGetAudioAlarmConfigCmd();
        if (!TextUtils.isEmpty(cmd)) {
            StrData raw = new StrData();
            Integer outBufSize = -1;
            // sdkState is forwarded unchanged even when the reply is empty, so a failed call still
            // produces a message, just with obj unset.
            int sdkState = FosSdkJNI.CallCGIRaw(sessionId, cmd, raw, outBufSize, 1500);
            AudioAlarmConfig audioAlarmConfig = null;
            if (raw.str != null && !raw.str.equals("")) {
                String xmlStr = raw.str;
                Logger.info("getAudioAlarmConfigRunnable", xmlStr);
                // A plain substring scan reads the status before any full parse; 8 is the length
                // of "<result>". For example, "<result>0</result>" gives statusStart 0 and
                // statusEnd 9, and substring(8, 9) is "0".
                int statusStart = xmlStr.indexOf("<result>");
                int statusEnd = xmlStr.indexOf("</result>");
                String status = "-1";
                // If either tag is missing, or the status is anything but "0", the config stays
                // null.
                if (statusStart >= 0 && statusEnd >= 0) {
                    status = xmlStr.substring(statusStart + 8, statusEnd);
                    if (status.equals("0")) {
                        audioAlarmConfig = parseAudioAlarmConfig(xmlStr);
                    }
                }
            }
            sendResult(sdkState, 10076, audioAlarmConfig);
        }
    }

    /**
     * 解析声音警戒配置
     */
    private AudioAlarmConfig parseAudioAlarmConfig(String xmlStr) {
        // START_DOCUMENT is the first event a fresh pull parser reports, so the object exists
        // before any START_TAG branch writes to it.
        XmlPullParser pullParser = Xml.newPullParser();
        AudioAlarmConfig audioAlarmConfig = null;
        try {
            pullParser.setInput(new StringReader(xmlStr));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        audioAlarmConfig = new AudioAlarmConfig();
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags are matched by name only, at any depth; unmatched tags such as
                        // <result> are skipped. nextText consumes through the matching end tag, so
                        // the next() call at the bottom moves past it.
                        if ("isEnable".equals(pullParser.getName())) {
                            audioAlarmConfig.isEnable = Integer.parseInt(pullParser.nextText());
                        } else if ("linkage".equals(pullParser.getName())) {
                            audioAlarmConfig.linkage = Integer.parseInt(pullParser.nextText());
                        } else if ("sensitivity".equals(pullParser.getName())) {
                            audioAlarmConfig.sensitivity = Integer.parseInt(pullParser.nextText());
                        } else if ("snapInterval".equals(pullParser.getName())) {
                            audioAlarmConfig.snapInterval = Integer.parseInt(pullParser.nextText());
                        } else if ("triggerInterval".equals(pullParser.getName())) {
                            audioAlarmConfig.triggerInterval = Integer.parseInt(pullParser.nextText());
                        } else if ("schedule0".equals(pullParser.getName())) {
                            // Relies on schedules having at least seven slots, one for each of
                            // schedule0 to schedule6. Long.parseLong is used, so values beyond int
                            // range are accepted here.
                            audioAlarmConfig.schedules[0] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule1".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[1] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule2".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[2] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule3".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[3] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule4".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[4] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule5".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[5] = Long.parseLong(pullParser.nextText());
                        } else if ("schedule6".equals(pullParser.getName())) {
                            audioAlarmConfig.schedules[6] = Long.parseLong(pullParser.nextText());
                        }
                        break;
                }
                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            Logger.error("getAudioAlarmConfigRunnable", e.getMessage());
        } catch (NumberFormatException numberFormatException) {
            Logger.error("getAudioAlarmConfigRunnable", numberFormatException.getMessage());
        } catch (IOException iOException) {
            Logger.error("getAudioAlarmConfigRunnable", iOException.getMessage());
        }
        return audioAlarmConfig;
    }

    /**
     * 发送一个结果信息
     */
    private void sendResult(int sdkState, int ansState, Object obj) {
        // When obj is null, msg.obj is left at the pooled message's default.
        Message msg = Message.obtain();
        msg.what = sdkState;
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = ansState;
        handler.sendMessage(msg);
    }
}
