/*
 * Builds a cloud configuration command from AppState.cloudConfig for one camera and sends it over
 * the device's CGI channel. Only the SDK's return value is reported, as msg.what with arg1 10210;
 * the reply text in sData is not read.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 
 * 通过设备CGI通道发送云服务配置命令
 * 
 */
public class SendCloudCommandRunnable implements Runnable {

	private Handler handler;
	private CameraInfo device;

	public SendCloudCommandRunnable(Handler handler, CameraInfo device) {
		this.handler = handler;
		this.device = device;
	}

	@Override
	public void run() {
		sendCloudCommand();
	}

	private void sendCloudCommand() {
		// With no cloud config, or an empty built command, the handler gets no message at all.
		if (AppState.cloudConfig != null) {
			String strCmd = CommandBuilder.buildSetCloudConfigCmd(AppState.cloudConfig, device);
			if (!TextUtils.isEmpty(strCmd)) {
				StrData sData = new StrData();
				Integer status = new Integer(-1);
				int iRet = FosSdkJNI.CallCGIRaw(device.getHandle(), strCmd, sData, status, 1500);
				postResult(iRet,10210);
			}
		}
	}

	private void postResult(int what, int arg) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}

}
