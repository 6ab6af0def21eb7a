/*
 * Logs a camera into the native SDK on a worker thread and reports the result to a Handler. run
 * locks on the CameraInfo, and doLogin then uses the camera's handle and state to choose between
 * reusing the current session and getting a fresh handle through createHandler followed by login.
 * createHandler writes the new handle into the camera and AppState.lastHandle, and login updates
 * the camera's role and logged-in flag. Both therefore change the shared CameraInfo before the
 * Handler receives the message.
 */
package com.zendevo.cloudipc.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginRunnable implements Runnable {

    private CameraInfo device = null;
    /**
     * Always derived in the constructor from the camera's UID rather than from the constructor
     * argument. Only type 1 enables the DDNS lookup in createHandler.
     */
    private int connectionType = 1;
    private Handler handler = null;
    private String deviceName = "";

    public LoginRunnable(CameraInfo device, int connectionType, Handler handler) {
        this.device = device;
        this.handler = handler;

        // An empty UID gives type 1, and anything else gives 0. A null UID gives 0 because
        // "".equals(null) is false.
        if ("".equals(this.device.getUid()))// 不用p2p
            this.connectionType = 1;
        else
            this.connectionType = 0;

        deviceName = device.getName();
    }

    public void run() {

        // Locking on the device makes concurrent runnables for the same CameraInfo log in one
        // after another instead of interleaving.
        synchronized (device) {
            doLogin();
        }

    }

    /**
     * 处理登录
     */
    private void doLogin() {
        int handlerNo;

        // A handle of zero or below means no native session exists yet.
        if (device.getHandle() <= 0) {
            // 没有handle的,申请一个新handle
            handlerNo = createHandler();

            // If handle creation fails (result 0 or below), no message is sent, so the Handler
            // hears nothing for this attempt.
            if (handlerNo > 0) {
                // 如果申请成功了,进行登录
                int retCode = login(handlerNo);
                // Every branch uses the same reply layout: what carries the Login return code (0
                // means success), arg1 is fixed at 10005, arg2 is the handle and obj is the
                // camera.
                Message msg = Message.obtain();
                msg.what = retCode;
                msg.arg1 = 10005;
                msg.arg2 = handlerNo;
                msg.obj = device;

                sendMessage(msg);
            }
        } else {
            // 有handler,判断是否已经登录了
            int handleState = device.getState();
            // States 0 and 1, like every state other than 2, drop the old session and redo handle
            // creation and login.
            if (0 == handleState || 1 == handleState) {
                // 先释放资源,然后再重新申请handle,登录
                device.resetState();
                // 没有handle的,申请一个新handle
                handlerNo = createHandler();

                if (handlerNo > 0) {
                    // 如果申请成功了,进行登录
                    int retCode = login(handlerNo);
                    Message msg = Message.obtain();
                    msg.what = retCode;
                    msg.arg1 = 10005;
                    msg.arg2 = handlerNo;
                    msg.obj = device;

                    sendMessage(msg);
                }
            } else if (2 == handleState) {

                // State 2 reports success with code 0 and the existing handle, without calling the
                // SDK.
                device.setLoggedIn(true);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = 10005;
                msg.arg2 = device.getHandle();
                msg.obj = device;

                sendMessage(msg);
            } else {
                // 其他状态,要重新初始化handler

                device.resetState();
                // 没有handle的,申请一个新handle
                handlerNo = createHandler();

                if (handlerNo > 0) {
                    // 如果申请成功了,进行登录
                    int retCode = login(handlerNo);
                    Message msg = Message.obtain();
                    msg.what = retCode;
                    msg.arg1 = 10005;
                    msg.arg2 = handlerNo;
                    msg.obj = device;

                    sendMessage(msg);
                }
            }
        }

    }

    /**
     * 创建Handle;
     */
    private int createHandler() {
        // ddns解析
        String ddns = device.getDdns();

        if (!TextUtils.isEmpty(ddns) && connectionType == 1 && !ddns.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")) {
            Logger.debug("LoginRunnable", "DDNS\ufffd\ufffd\ufffd\ufffd begin: " + deviceName + ", ddns = " + ddns);
            try {
                // 把DDNS地址解析为IP地址
                InetAddress addressInetAddress = InetAddress.getByName(ddns);
                ddns = addressInetAddress.getHostAddress(); // 看看DDNS解析出的IP

            } catch (UnknownHostException e) {
                // 解析失败记录
                Logger.error("LoginRunnable", "DDNS\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3: " + deviceName + ", \ufffd\ucce3\ufffd\ufffd\u03e2 = " + e.getMessage());
                // If the lookup fails, the raw DDNS string is passed to Create2 instead.
                ddns = device.getDdns();
            }
            Logger.debug("LoginRunnable", "DDNS\ufffd\ufffd\ufffd\ufffd end  : " + deviceName + ", ddns = " + ddns);
        }

        int handlerNo;

        Logger.debug("LoginRunnable", "Create handler begin: " + deviceName);
        // The resolved address goes in as the ddns argument, and the camera's stored DDNS value is
        // left unchanged.
        handlerNo = FosSdkJNI.Create2(device.getIp(), ddns, device.getUid(), device.getUsername(), device.getPassword(), device.getHttpPort(), device.getMediaPort(), device.getDdnsPort(), device.getMediaPort(),
                device.getMac(), CameraTypes.H264.getValue(), connectionType);
        Logger.debug("LoginRunnable", "Create handler end  : " + deviceName + ", handleNO = " + handlerNo);

        Logger.debug("LoginRunnable", deviceName + " FosSdkJNI.Create2" + ":handler=" + handlerNo + ",ip=" + device.getIp() + ",ddns=" + device.getDdns() + ",uid=" + device.getUid() + ",username=" + device.getUsername()
                + ",pwd=" + "******" + ",httpport=" + device.getHttpPort() + ",mediaport=" + device.getMediaPort() + ",ddnsPort=" + device.getDdnsPort() + ",mac=" + device.getMac() + ",connType="
                + connectionType);

        // The handle is stored on the device before login, so later runs of doLogin see it through
        // getHandle even when login fails.
        AppState.lastHandle = handlerNo;
        device.setHandle(handlerNo);
        return handlerNo;
    }

    /**
     * 登录
     */
    @SuppressLint("UseValueOf")
    private int login(int camera) {
        int code = -1;

        Integer loginRetObj = new Integer(-1);
        Logger.debug("LoginRunnable", "login begin: " + device.getName());
        // The SDK is given a 3000 timeout argument, and a return code of 0 is treated as success
        // below.
        code = FosSdkJNI.Login(camera, loginRetObj, 3000);
        Logger.debug("LoginRunnable", "login end  : " + device.getName() + ", loginResult = " + code);

        // The role is set from loginRetObj after the call whether or not login succeeded.
        device.setUserRole(UserRole.fromValue(loginRetObj.intValue()));

        if (code == 0) {
            device.setLoggedIn(true);
        } else {
            device.setLoggedIn(false);
        }

        return code;
    }

    /**
     * 发送消息
     */
    private void sendMessage(Message msg) {
        // With no handler, the outcome is only visible through the CameraInfo fields.
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }
    }
}
