/*
 * Starts or stops recording for a camera through the SDK and reports the SDK's return value in
 * msg.what, with arg1 10017 for a start and 10018 for a stop. It holds a class-wide lock so start
 * and stop calls from different instances never overlap.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 开始录制或者停止录制
 * 
 */
public class RecordRunnable implements Runnable {
	private CameraInfo device = null;
	private boolean start = false;
	private String fileName = "";
	private Handler handler = null;

	public RecordRunnable(CameraInfo device, boolean start, String fileName, Handler handler) {
		this.device = device;
		this.start = start;
		this.fileName = fileName;
		this.handler = handler;

	}

	@Override
	public void run() {
		synchronized (RecordRunnable.class) {
			startOrStopRecord();
		}
	}

	/**
	 * 开始或者结束录像
	 */
	private void startOrStopRecord() {

		Message msg = Message.obtain();
		int result;
		if (start) {
			result = FosSdkJNI.StartRecord(device.getHandle(), 1, fileName + "");
			msg.arg1 = 10017;
		} else {
			result = FosSdkJNI.StopRecord(device.getHandle());
			msg.arg1 = 10018;
		}
		msg.what = result;
		postMessage(msg);
	}

	private void postMessage(Message msg) {
		// Nothing is sent when the handler is null.
		if (handler != null && msg != null) {
			handler.sendMessage(msg);
		}
	}
}
