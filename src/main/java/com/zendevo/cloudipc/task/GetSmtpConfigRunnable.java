/*
 * Reads a camera's SMTP settings through a raw CGI call and hands them to a Handler as an
 * SMTPConfig. The reply is treated as tagged text, and the <result> value must be "0". Each known
 * field is then cut from between its first opening and closing tags with indexOf and substring,
 * and the numeric fields are parsed as int. Success posts what 0, arg1 10178 and the filled
 * config. An empty command, an empty reply, missing result tags or a non-zero result post what 1
 * with the same arg1 and no object.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.SMTPConfig;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class GetSmtpConfigRunnable implements Runnable {
    private final String tag = "GetSMTPConfigRunnable";
    private CameraInfo device;
    private Handler handler;

    public GetSmtpConfigRunnable(CameraInfo device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        fetchConfig();
    }

    /**
     * Returns true only after posting the success message, and false after posting the failure
     * message.
     */
    private boolean fetchConfig() {
        String cmd = CommandBuilder.buildGetSmtpConfigCmd(device);
        if (!TextUtils.isEmpty(cmd)) {
            StrData strData = new StrData();
            // Out-parameter for the native error code; it is not read after the call.
            Integer errno = -1;
            // Blocks the calling thread and fills strData.str with the reply text.
            FosSdkJNI.CallCGIRaw(device.getHandle(), cmd, strData,
                    errno, 1500);
            if (strData.str != null && !strData.str.equals("")) {
                // the response carries the SMTP password, keep it out of the log
                Logger.debug(tag, strData.str.replaceAll("<password>.*?</password>", "<password>***</password>"));
                String smtpConfigResult = strData.str;
                int resultStart = smtpConfigResult.indexOf("<result>");
                int resultEnd = smtpConfigResult.indexOf("</result>");
                // Both result tags must be present; otherwise control falls through to the failure
                // message at the end.
                if (resultStart >= 0 && resultEnd >= 0) {
                    // Moves past "<result>" so the substring holds only the code; for example,
                    // "<result>0</result>" yields "0".
                    resultStart += "<result>".length();
                    String smtpResult = smtpConfigResult.substring(resultStart, resultEnd);

                    if (smtpResult.equals("0")) {
                        // Fields whose tags are absent keep whatever default SMTPConfig gives
                        // them.
                        SMTPConfig smtpConfig = new SMTPConfig();

                        int enableFlagStart;
                        int enableFlagEnd;
                        // contains() checks only the bare name, which can also match inside other
                        // text; the indexOf checks that follow are what protect the substring.
                        if (smtpConfigResult.contains("isEnable")) {
                            enableFlagStart = smtpConfigResult.indexOf("<isEnable>");
                            enableFlagEnd = smtpConfigResult.indexOf("</isEnable>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<isEnable>".length();
                                String isEnable = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                                // Integer.parseInt throws NumberFormatException for an empty or
                                // non-numeric value. Nothing here catches it, so run() ends with
                                // that exception and no message is posted. The same holds for
                                // port, isNeedAuth and tls.
                                smtpConfig.isEnable = Integer.parseInt(isEnable);
                            }
                        }

                        if (smtpConfigResult.contains("server")) {
                            // Each field search starts again from the beginning of the reply, so
                            // the field order in the reply does not matter, but a repeated tag
                            // yields its first value.
                            enableFlagStart = smtpConfigResult.indexOf("<server>");
                            enableFlagEnd = smtpConfigResult.indexOf("</server>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<server>".length();
                                smtpConfig.server = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                            }
                        }

                        if (smtpConfigResult.contains("port")) {
                            enableFlagStart = smtpConfigResult.indexOf("<port>");
                            enableFlagEnd = smtpConfigResult.indexOf("</port>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<port>".length();
                                String isEnable = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                                // port is parsed into an int field; a value such as "25" becomes
                                // 25.
                                smtpConfig.port = Integer.parseInt(isEnable);
                            }
                        }

                        if (smtpConfigResult.contains("isNeedAuth")) {
                            enableFlagStart = smtpConfigResult.indexOf("<isNeedAuth>");
                            enableFlagEnd = smtpConfigResult.indexOf("</isNeedAuth>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<isNeedAuth>".length();
                                String isEnable = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                                smtpConfig.isNeedAuth = Integer.parseInt(isEnable);
                            }
                        }

                        if (smtpConfigResult.contains("tls")) {
                            enableFlagStart = smtpConfigResult.indexOf("<tls>");
                            enableFlagEnd = smtpConfigResult.indexOf("</tls>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<tls>".length();
                                String isEnable = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                                smtpConfig.tls = Integer.parseInt(isEnable);
                            }
                        }

                        if (smtpConfigResult.contains("user")) {
                            enableFlagStart = smtpConfigResult.indexOf("<user>");
                            enableFlagEnd = smtpConfigResult.indexOf("</user>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<user>".length();
                                // The user text is taken exactly as it appears between the tags,
                                // with no trimming or unescaping.
                                smtpConfig.user = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                            }
                        }

                        if (smtpConfigResult.contains("password")) {
                            enableFlagStart = smtpConfigResult.indexOf("<password>");
                            enableFlagEnd = smtpConfigResult.indexOf("</password>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<password>".length();
                                // The password is copied into the config as plain text; only the
                                // log line above masks it.
                                smtpConfig.password = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                            }
                        }

                        if (smtpConfigResult.contains("sender")) {
                            enableFlagStart = smtpConfigResult.indexOf("<sender>");
                            enableFlagEnd = smtpConfigResult.indexOf("</sender>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<sender>".length();
                                smtpConfig.sender = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                            }
                        }

                        // The tag name "reciever" must match exactly what the camera sends, or the
                        // field stays unset.
                        if (smtpConfigResult.contains("reciever")) {
                            enableFlagStart = smtpConfigResult.indexOf("<reciever>");
                            enableFlagEnd = smtpConfigResult.indexOf("</reciever>");
                            if (enableFlagStart >= 0 && enableFlagEnd >= 0) {
                                enableFlagStart += "<reciever>".length();
                                smtpConfig.reciever = smtpConfigResult.substring(enableFlagStart, enableFlagEnd);
                            }
                        }

                        // Success uses what 0 and type 10178, with the filled config as obj.
                        sendResult(0, 10178, smtpConfig);
                        return true;
                    }
                }
            }

        }

        // Each path that did not return above ends here with what 1 and a null config.
        sendResult(1, 10178, null);
        return false;
    }

    /**
     * The handler is used without a null check, so it must be non-null when the task runs.
     */
    private void sendResult(int result, int type, SMTPConfig config) {
        Message msg = Message.obtain();
        msg.what = result;
        msg.arg1 = type;
        msg.obj = config;
        handler.sendMessage(msg);
    }

}
