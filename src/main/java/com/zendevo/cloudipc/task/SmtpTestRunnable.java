/*
 * Asks a camera to send a test mail with the given SMTP settings and posts the outcome to a
 * Handler with arg1 10180, what 0 or 1, an error code in arg2 and the device as obj.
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

public class SmtpTestRunnable implements Runnable {
	private CameraInfo device;
	private Handler handler;
	private SMTPConfig smtpConfig;

	private final String logTag = "SmtpConfigTestRunnable";

	public SmtpTestRunnable(CameraInfo device, Handler handler,
			SMTPConfig smtpConfig) {
		this.device = device;
		this.handler = handler;
		this.smtpConfig = smtpConfig;
	}

	@Override
	public void run() {
		testSmtpConfig();
	}

	private void testSmtpConfig() {
		String url = CommandBuilder.buildSmtpTestCmd(smtpConfig,device);
		Logger.debug(logTag, "testSmtpConfig---url--> " + url);
		// If the command string is empty, no message is posted at all, so a caller waiting for
		// 10180 gets no reply.
		if (!TextUtils.isEmpty(url)) {
			StrData raw = new StrData();
			Integer eno = -1;
			FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
					1500);

			if (raw.str != null && !raw.str.equals("")) {

				Logger.debug(logTag, "testSmtpConfig---raw.str--> " + raw.str);
				String temp = raw.str;
				// This command reports its status in <testResult>, and the numeric value is passed
				// through as arg2 on both success and failure.
				int resultBegin = temp.indexOf("<testResult>");
				int resultEnd = temp.indexOf("</testResult>");
				if (resultBegin >= 0 && resultEnd >= 0) {
					resultBegin += "<testResult>".length();
					String result = temp.substring(resultBegin, resultEnd);
					// parseInt requires numeric text between the tags.
					int errorCode = Integer.parseInt(result);
					if (result.equals("0")) {
						sendResult(0, 10180,errorCode);
					} else {
						sendResult(1, 10180,errorCode);
					}
				} else {
					// Missing tags give failure with -1, while an empty reply below uses the fixed
					// code 78.
					sendResult(1, 10180, -1);
				}

			} else {
				sendResult(1, 10180,78);
			}
		}
	}

	private void sendResult(int result, int reason,int errorCode) {
		Message msg = Message.obtain();
		msg.arg1 = reason;
		msg.what = result;
		msg.arg2 = errorCode;
		msg.obj = device;
		handler.sendMessage(msg);
	}
}
