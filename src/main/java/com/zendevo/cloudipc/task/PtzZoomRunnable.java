/*
 * Passes a zoom value to the SDK for the device's handle when run. The call is skipped for a null
 * device or a negative value such as the default -1.
 */
package com.zendevo.cloudipc.task;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 变焦调节
 * 
 */
public class PtzZoomRunnable implements Runnable {
	CameraInfo device = null;
	int value = -1;

	public PtzZoomRunnable(CameraInfo device, int value) {
		this.device = device;
		this.value = value;

	}

	@Override
	public void run() {
		if (device != null) {
			if (value >= 0) {
				FosSdkJNI.PTZZoom(device.getHandle(), value, 1500);
			}
		}
	}

}
