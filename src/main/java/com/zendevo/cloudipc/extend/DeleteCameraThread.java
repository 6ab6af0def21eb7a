/*
 * Releases a camera's handle on a separate thread, under the camera's lock.
 */
package com.zendevo.cloudipc.extend;

import com.zendevo.cloudipc.model.CameraInfo;

/**
 * 描述:释放摄像机handle线程. Releases one camera's SDK handle off the UI thread, after the camera
 * is deleted or when the app logs out or exits.
 */
public class DeleteCameraThread extends Thread {

    private CameraInfo device;

    public DeleteCameraThread(CameraInfo device) {
        this.device = device;
    }

    @Override
    public void run() {
        // Locks the camera object, so the release waits for other code synchronized on it.
        synchronized (device) {
            device.releaseHandle();
        }
    }
}
