/*
 * Sends an audio alarm configuration to a camera identified by a raw SDK handle and reports
 * success or failure to the handler. The command comes from
 * CommandBuilder.buildAudioAlarmConfigCmd. The reply counts as success only when the text between
 * <result> and </result> is exactly "0". run then posts what 0 for success or 1 for failure,
 * always with arg1 10077 and no obj.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.model.AudioAlarmConfig;

/**
 * 设置声音报警配置
 */
public class SetAudioAlarmConfigRunnable implements Runnable {
	private Handler handler = null;
	private int handle;
	private AudioAlarmConfig config;

	public SetAudioAlarmConfigRunnable(int handle, Handler handler,
			AudioAlarmConfig config) {
		this.handle = handle;
		this.handler = handler;
		this.config = config;
	}

	@Override
	public void run() {
		boolean ret = setAudioAlarmConfig();

		if (ret) {
			postResult(0, 10077, null);
		} else {
			postResult(1, 10077, null);
		}
	}

	/**
	 * 设置设备声音报警配置
	 */
	public boolean setAudioAlarmConfig() {
		String strCmd = CommandBuilder.buildAudioAlarmConfigCmd(config);
		// An empty command skips the SDK call and counts as failure, so run still posts what 1.
		if (!TextUtils.isEmpty(strCmd)) {
			StrData sData = new StrData();
			Integer status = -1;
			FosSdkJNI.CallCGIRaw(handle, strCmd, sData, status,
					1500);

			if (sData.str != null && !sData.str.equals("")) {
				String result = sData.str;
				Logger.info("SetAudioAlarmConfigRunnable", result);

				int checkStart = result.indexOf("<result>");

				int checkEnd = result.indexOf("</result>");

				if (checkStart >= 0 && checkEnd >= 0) {
					String checkStr = result.substring(
							checkStart + "<result>".length(), checkEnd);

					if (checkStr.equals("0")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void postResult(int what, int arg, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}
}
