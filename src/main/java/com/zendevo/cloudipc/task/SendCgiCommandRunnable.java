/*
 * Sends a caller-supplied CGI command string to a camera through the SDK and reports whether the
 * reply's <result> code is 0. Success posts 1851 and every other outcome posts 1852, both with
 * arg1 and arg2 set to 0. An empty or null command posts nothing.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 通用发送CGI命令
 */
public class SendCgiCommandRunnable implements Runnable {
	private Handler handler = null;
	private CameraInfo device = null;
	private String command = "";

	public SendCgiCommandRunnable(Handler handler, CameraInfo device,
			String command) {
		this.handler = handler;
		this.device = device;
		this.command = command;
	}

	@Override
	public void run() {
		sendCgiCommand();
	}

	public void sendCgiCommand() {
		String strCmd = command;
		if (!TextUtils.isEmpty(strCmd)) {
			StrData sData = new StrData();
			Integer status = new Integer(-1);
			FosSdkJNI.CallCGIRaw(device.getHandle(), strCmd, sData, status,
					1500);

			if (sData.str != null && !sData.str.equals("")) {
				String result = sData.str;

				int checkStart = result.indexOf("<result>");
				int checkEnd = result.indexOf("</result>");

				// For "<result>0</result>", the text between the markers is "0" and parses to 0,
				// giving 1851. A reply without both markers goes to 1852.
				if (checkStart >= 0 && checkEnd >= 0) {
					String checkStr = result.substring(
							checkStart + "<result>".length(), checkEnd);

					int errorCode = Integer.parseInt(checkStr);

					if (errorCode == 0) {
						postResult(1851, 0, 0);
						return;
					}
				}
			}

			postResult(1852, 0, 0);

		}
	}

	private void postResult(int what, int status, int arg2) {
		Message msg = Message.obtain();
		msg.arg1 = status;
		msg.what = what;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

}
