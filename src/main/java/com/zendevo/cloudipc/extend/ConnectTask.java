package com.zendevo.cloudipc.extend;

import android.os.Handler;

import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.LoginRunnable;

/**
 * 描述:连接摄像机线程. Logs the camera in on its own thread; the result reaches the handler as
 * arg1 10005, the same as LoginRunnable, which does the work. Then it tells the handler whether
 * the camera is connected: 1723, or 1125 when it is not.
 */
public class ConnectTask extends Thread {

    private final CameraInfo device;
    private final Handler handler;

    public ConnectTask(CameraInfo device, int connectionType, Handler handler) {
        super(new LoginRunnable(device, connectionType, handler));
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        if (handler != null) {
            handler.sendEmptyMessage(device.isConnected() ? 1723 : 1125);
        }
    }
}
