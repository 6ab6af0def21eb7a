/*
 * Runs a LoginRunnable on its own thread, then reports the outcome to the handler.
 */
package com.zendevo.cloudipc.extend;

import android.os.Handler;

import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.LoginRunnable;

/**
 * 描述:连接摄像机线程. Logs the camera in on its own thread; the result reaches the handler as
 * arg1 10005, the same as LoginRunnable, which does the work. Then it tells the handler 1723
 * when the camera is connected, or 1125 when the camera could not be reached at all.
 */
public class ConnectTask extends Thread {

    private final CameraInfo device;
    private final Handler handler;

    public ConnectTask(CameraInfo device, int connectionType, Handler handler) {
        // Thread.run executes this runnable, which the super.run() call below relies on.
        super(new LoginRunnable(device, connectionType, handler));
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The login runs synchronously here, so both checks below see its final state.
        super.run();
        // LoginRunnable answers 10005 once the camera gave a handle; without a handle nothing else answers
        if (handler != null && device.isConnected()) {
            handler.sendEmptyMessage(1723);
        } else if (handler != null && device.getHandle() < 0) {
            handler.sendEmptyMessage(1125);
        }
    }
}
