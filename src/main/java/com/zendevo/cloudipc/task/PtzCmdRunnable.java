/*
 * Sends one PTZ command code to a camera's SDK handle when run. Nothing is sent if the device is
 * null or the code is negative, which includes the default of -1.
 */
package com.zendevo.cloudipc.task;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 云台转动
 * 
 */
public class PtzCmdRunnable implements Runnable {
	CameraInfo device = null;
	int cmd = -1;

	public PtzCmdRunnable(CameraInfo device, int cmd) {
		this.device = device;
		this.cmd = cmd;

	}

	@Override
	public void run() {
		if (device != null) {
			if (cmd >= 0) {
				FosSdkJNI.PtzCmd(device.getHandle(), cmd, 1500);
			}
		}
	}

}
