/*
 * Pushes a cloud-storage token to a camera through three CGI commands (token, quota, then a server
 * test) and reports one combined outcome to a Handler. Each step succeeds only when the camera's
 * reply holds <result>0</result>. The && chain in run stops at the first failure, so later
 * commands are never sent after one fails. The message uses what 0 for success and 1 for failure,
 * with arg1 0x2800 and arg2 0 in both cases.
 */
package com.zendevo.cloudipc.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class CloudTokenRunnable implements Runnable {
	private CameraInfo device;
	private Handler handler;
	private String token;
	private String logTag = "SetDropboxTokenQuatoServerRunnable";

	public CloudTokenRunnable(Handler handler, CameraInfo device, String token) {
		this.handler = handler;
		this.device = device;
		this.token = token;
	}

	@Override
	public void run() {
		// The order matters because of short-circuiting: a failed token call skips both quota and
		// test. handler is used without a null check, so it must be non-null.
		if (setCloudToken() && setCloudQuota() && setTestServer()) {
			handler.sendMessage(handler.obtainMessage(
					0, 0x2800, 0));
		} else {
			handler.sendMessage(handler.obtainMessage(
					1, 0x2800, 0));
		}
	}

	@SuppressLint("UseValueOf")
	private boolean setCloudToken() {
		// The same token and device feed all three command builders. An empty command string
		// counts as failure without contacting the camera.
		String url = CommandBuilder.buildGetCloudTokenCmd(token, device);
		if (!TextUtils.isEmpty(url)) {
			StrData raw = new StrData();
			Integer eno = new Integer(-1);
			FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
					1500);

			if (raw.str != null && !raw.str.equals("")) {
				Logger.debug(logTag, "setCloudToken raw.str---> " + raw.str);

				String temp = raw.str;
				int resultBegin = temp.indexOf("<result>");
				int resultEnd = temp.indexOf("</result>");
				// Both tags must be present. A reply without them, or with any value other than
				// exactly "0", falls through to false.
				if (resultBegin >= 0 && resultEnd >= 0) {
					resultBegin += "<result>".length();
					String result = temp.substring(resultBegin, resultEnd);
					if (result.equals("0")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("UseValueOf")
	private boolean setCloudQuota() {
		String url = CommandBuilder.buildGetCloudQuotaCmd(token, device);
		if (!TextUtils.isEmpty(url)) {
			StrData raw = new StrData();
			Integer eno = new Integer(-1);
			FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
					1500);

			if (raw.str != null && !raw.str.equals("")) {
				Logger.debug(logTag, "setCloudQuota raw.str---> " + raw.str);

				String temp = raw.str;
				int resultBegin = temp.indexOf("<result>");
				int resultEnd = temp.indexOf("</result>");
				if (resultBegin >= 0 && resultEnd >= 0) {
					resultBegin += "<result>".length();
					String result = temp.substring(resultBegin, resultEnd);
					if (result.equals("0")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressLint("UseValueOf")
	private boolean setTestServer() {
		// Last step, reached only after the token and quota steps have both succeeded.
		String url = CommandBuilder.buildTestCloudServerCmd(token, device);
		if (!TextUtils.isEmpty(url)) {
			StrData raw = new StrData();
			Integer eno = new Integer(-1);
			FosSdkJNI.CallCGIRaw(device.getHandle(), url, raw, eno,
					1500);

			if (raw.str != null && !raw.str.equals("")) {
				Logger.debug(logTag, "setTestServer raw.str---> " + raw.str);

				String temp = raw.str;
				int resultBegin = temp.indexOf("<result>");
				int resultEnd = temp.indexOf("</result>");
				if (resultBegin >= 0 && resultEnd >= 0) {
					resultBegin += "<result>".length();
					String result = temp.substring(resultBegin, resultEnd);
					if (result.equals("0")) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
