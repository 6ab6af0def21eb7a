package com.zendevo.xiaodufosbaby.sdk;

import com.zendevo.cloudipc.util.Logger;

/**
 * 智能配网JNI接口
 */

public class MTKAPI {

    private static final String TAG = "";
    /**
     * 加载C库
     */
    static {
        try {
            System.loadLibrary("MTKConnection");
        } catch (Exception e) {
            Logger.error(TAG, "loadLibrary fail:" + e.getMessage());
        }
    }

    /**
     * 初始化智能配网
     */
    public static native int InitSmartConnection();

    /**
     * 开始智能连接
     *
     * @param ssid       WiFi名
     * @param psw        WiFi密码
     * @param aesKey     密钥
     * @param target_dev 目标设备
     * @param timeout    超时
     */
    public static native int StartSmartConnection(String ssid, String psw, byte[] aesKey, String target_dev, byte timeout);

    /**
     * 停止智能连接
     */
    public static native int StopSmartConnection();


}
