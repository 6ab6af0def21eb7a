/*
 * Configures a camera's Wi-Fi by broadcasting the network name and password with Cooee, then waits
 * for the camera with that UID to appear on the network. setWifiConfig must be called before
 * start, because both worker threads read uid, ssid and wifiPassword. start runs a send thread and
 * a search thread side by side. The search thread ends sending by clearing running, then reports
 * found, timed out or stopped to the Handler.
 */
package com.zendevo.cloudipc.util2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.broadcom.cooee.Cooee;
import com.daltavia.sdk.FosDiscovery_Node;
import com.zendevo.cloudipc.wifi.WifiScanUtil;
import com.zendevo.cloudipc.util.Logger;

/**
 * 使用Cooee进行Wi-Fi配置(解决IPC与路由器的连接配置)
 */
public class CooeeEZlinkManager {

    private Context context;
    private Handler handler;
    private String uid;
    private String ssid;
    private String wifiPassword;
    private boolean running = false;

    /**
     * The search gives up after 120 s and polls every 2 s, which allows at most about 60 lookups.
     */
    private final int searchTimeoutMillis = 120 * 1000;
    private final int searchIntervalMillis = 2 * 1000;

    public CooeeEZlinkManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 设置Wi-Fi配置信息
     */
    public void setWifiConfig(String uid, String ssid, String wifiPassword) {
        this.uid = uid;
        this.ssid = ssid;
        this.wifiPassword = wifiPassword;

        Logger.debug("CooeeEZlinkManager", "uid = " + uid + " , Wi-Fi ssid = " + ssid + " , Wi-Fi pwd = " + "******");
    }

    private Thread sendThread = null;

    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // The phone's current Wi-Fi IP is read once and reused for every packet.
            int ip_addr_int = WifiScanUtil.getWifiManager(context).getConnectionInfo().getIpAddress();
            // The first 10 s sends back to back at packet interval 8. Up to 90 s more follows at
            // interval 15, with a 1 s pause between sends. Either phase ends early once running is
            // false.
            Cooee.SetPacketInterval(8);
            long t0 = System.currentTimeMillis();
            for (long t1 = System.currentTimeMillis(); running && (t1 - t0) < 10 * 1000; t1 = System.currentTimeMillis()) {
                Cooee.send(ssid, wifiPassword, ip_addr_int, uid);
            }
            Cooee.SetPacketInterval(15);
            t0 = System.currentTimeMillis();
            for (long t1 = System.currentTimeMillis(); running && (t1 - t0) < 90 * 1000; t1 = System.currentTimeMillis()) {
                Cooee.send(ssid, wifiPassword, ip_addr_int, uid);
                SystemClock.sleep(1000);
            }
        }
    };

    private Thread searchThread = null;

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            discoveryNode = null;
            long t0 = System.currentTimeMillis();
            for (long t1 = System.currentTimeMillis(); searching && null == discoveryNode && (t1 - t0) < searchTimeoutMillis; t1 = System
                    .currentTimeMillis()) {
                discoveryNode = CommonUtils.findNodeByUid(uid);
                SystemClock.sleep(searchIntervalMillis);
            }
            // Clearing running stops the send thread at its next loop check.
            running = false;
            sendThread = null;

            // If searching is still true, the loop ended by finding the node (1624) or by timing
            // out (1625). Otherwise stop() ended it and 99999 is sent.
            if (searching) {
                if (discoveryNode != null) {
                    handler.sendEmptyMessage(1624);
                } else {
                    handler.sendEmptyMessage(1625);
                }
            } else {
                handler.sendEmptyMessage(99999);
            }
        }
    };

    /**
     * 开始
     */
    public void start() {
        // A non-null searchThread blocks a second start while a search is active.
        if (null == searchThread) {
            running = true;
            sendThread = new Thread(sendRunnable);
            sendThread.start();
            searchThread = new Thread(searchRunnable);
            searchThread.start();
        }
    }

    private FosDiscovery_Node discoveryNode = null;

    /**
     * 停止
     */
    public void stop() {
        // The search loop sees this at its next check, after its current sleep of up to 2 s, and
        // only then stops the sender.
        searching = false;
        searchThread = null;
    }

    private boolean searching = true;

}
