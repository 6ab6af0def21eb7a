/*
 * Asks a camera, through its SDK handle and CGI channel, whether its ONVIF agent is enabled and
 * reports the answer to the handler as a Message. The reply text is scanned for a <result> code
 * and, when that code is 0, for an <OnvifAgentStat> value. 1849 is posted with arg2 0 for "enable"
 * and arg2 1 for anything else. 1850 with arg1 1 covers the other failing paths.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 检查Onvif协议
 */
public class CheckOnvifAgentRunnable implements Runnable {

	private Handler handler = null;

	private CameraInfo device = null;

	public CheckOnvifAgentRunnable(Handler handler, CameraInfo device) {
		this.handler = handler;
		this.device = device;
	}

	@Override
	public void run() {
		checkOnvifAgentStat();
	}

	/**
	 * 检查摄像头是否已经启用Onvif协议
	 */
	public void checkOnvifAgentStat() {
		try {
			String strCmd = CommandBuilder.buildGetOnvifAgentStatCmd();
			if (!TextUtils.isEmpty(strCmd)) {
				StrData sData = new StrData();
				Integer status = new Integer(-1);
				FosSdkJNI.CallCGIRaw(device.getHandle(), strCmd, sData, status, 1500);

				if (sData.str != null && !sData.str.equals("")) {
					String result = sData.str;

					if (result.contains("<result>") && result.contains("</result>")) {

						int checkStart = result.indexOf("<result>");
						int checkEnd = result.indexOf("</result>");

						// A reply like "<result>0</result><OnvifAgentStat>enable</OnvifAgentStat>"
						// passes both checks and posts 1849 with arg2 0, while
						// "<result>-1</result>" posts 1850.
						if (checkStart >= 0 && checkEnd >= checkStart) {
							String checkStr = result.substring(checkStart + "<result>".length(), checkEnd);
							int errorCode = Integer.parseInt(checkStr);

							if (errorCode != 0) {
								postResult(1850, 1, 1);
								return;
							} else {

								if (result.contains("<OnvifAgentStat>") && result.contains("</OnvifAgentStat>")) {
									int startIndex = result.indexOf("<OnvifAgentStat>");
									int endIndex = result.indexOf("</OnvifAgentStat>");

									String status1 = result.substring(startIndex + "<OnvifAgentStat>".length(), endIndex);

									if ("enable".equals(status1)) {
										postResult(1849, 0, 0);
									} else {
										//未开启onvif功能
										postResult(1849, 0, 1);
									}
									// Returning here stops the trailing error post from firing
									// after a status was reported. A zero result without an
									// OnvifAgentStat tag falls through to that error post.
									return;
								}
							}
						}
					}
				}
			}

			// 请求出错
			postResult(1850, 1, 1);
		} catch (Exception e) {
			// A result code that parseInt cannot read, or any other exception, is only printed
			// here, so the handler gets no message for it.
			e.printStackTrace();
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
