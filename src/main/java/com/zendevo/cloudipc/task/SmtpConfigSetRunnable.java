/*
 * Writes SMTP mail settings to a camera with one CGI command and posts what 0 (success) or 1
 * (failure) to a Handler, with arg1 10179 and the device as obj. When defaultConfig is set, it
 * first overwrites the passed SMTPConfig's server, user, password, sender, auth, port and TLS
 * fields with values from AppConstants. Otherwise it sends the caller's config and passes the
 * urlEncode flag to the builder.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.SMTPConfig;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SmtpConfigSetRunnable implements Runnable {
	private CameraInfo device;
	private Handler handler;
	private SMTPConfig smtpConfig;
	private boolean urlEncode;
	private boolean defaultConfig;

	private final String logTag = "SetSMTPConfigRunnable";

	public SmtpConfigSetRunnable(CameraInfo device, Handler handler,
			SMTPConfig config, boolean urlEncode, boolean defaultConfig) {
		this.device = device;
		this.handler = handler;
		this.smtpConfig = config;
		this.urlEncode = urlEncode;
		this.defaultConfig = defaultConfig;
	}

	@Override
	public void run() {
		if (setSmtpConfig()) {
			sendResult(0, 10179);
		} else {
			sendResult(1, 10179);
		}
	}

	private boolean setSmtpConfig() {
		String url;
		// This branch changes the caller's SMTPConfig object in place, so the caller sees the
		// default values after run.
		if (defaultConfig) {
			try {
				// Each value is URL-encoded before it is stored on the config. UTF-8 is a charset
				// every Java platform must support, so the catch is not expected to run.
				smtpConfig.server = URLEncoder.encode(AppConstants.reportDomain,
						"utf-8");
				smtpConfig.user = URLEncoder.encode(AppConstants.reportUser,
						"utf-8");
				smtpConfig.password = URLEncoder.encode(AppConstants.reportPassword,
						"utf-8");
				smtpConfig.sender = URLEncoder
						.encode(AppConstants.notificationEmail, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			smtpConfig.isNeedAuth = 1;
			smtpConfig.port = AppConstants.smtpPort;
			smtpConfig.tls = 1;
			url = CommandBuilder.buildSmtpConfigCmd(smtpConfig);
		} else {
			url = CommandBuilder.buildSetSmtpConfigCmd(smtpConfig, urlEncode);
		}
		if (!TextUtils.isEmpty(url)) {
			StrData raw = new StrData();
			Integer eno = -1;
			FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
					1500);

			if (raw.str != null && !raw.str.equals("")) {

				String temp = raw.str;
				int begin = temp.indexOf("<result>");
				int end = temp.indexOf("</result>");
				// Success requires exactly "0" between the <result> tags. Anything else, including
				// an empty reply or an empty command, reports what 1.
				if (begin >= 0 && end >= 0) {
					begin += "<result>".length();
					String status = temp.substring(begin, end);
					if (status.equals("0")) {
						return true;
					}
				}

			}
		}
		return false;
	}

	private void sendResult(int what, int reason) {
		Message msg = Message.obtain();
		msg.arg1 = reason;
		msg.what = what;
		msg.obj = device;
		handler.sendMessage(msg);
	}
}
