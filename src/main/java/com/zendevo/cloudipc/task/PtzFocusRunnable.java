/*
 * Passes a focus value to the SDK for the device's handle when run. The call is skipped for a null
 * device or a negative value such as the default -1.
 */
package com.zendevo.cloudipc.task;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 焦距调节
 * 
 */
public class PtzFocusRunnable implements Runnable {
	CameraInfo device = null;
	int value = -1;

	public PtzFocusRunnable(CameraInfo device, int value) {
		this.device = device;
		this.value = value;

	}

	@Override
	public void run() {
		if (device != null) {
			if (value >= 0) {
				FosSdkJNI.PTZFocus(device.getHandle(), value, 1500);
			}
		}
	}

}
