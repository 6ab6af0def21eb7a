/*
 * Drives a smart-connection Wi-Fi provisioning run for one camera: setParams stores the target
 * uid, network name, password and mode, and start then launches two threads. connectTask
 * RSA-encrypts a message holding the password and uid with a public key file and broadcasts it
 * through MTKAPI for up to 30 s. Meanwhile searchTask polls discovery every 2 s for up to 120 s
 * for a node with that uid. The search thread ends the broadcast by clearing connecting and
 * reports the outcome to the handler; stop ends the search early, and setParams must come before
 * start.
 */
package com.zendevo.cloudipc.util2;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.daltavia.sdk.FosDiscovery_Node;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.view.subview.add.IPCCamera_Add_Control;
import com.zendevo.myrsa.MyRSA;
import com.zendevo.xiaodufosbaby.sdk.MTKAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Mtk模式配码
 */
public class MtkEZlinkManager {

    private Context context;
    private Handler handler;

    private String uid;
    private String ssid;
    private String password;

    /**
     * Cleared by searchTask to end the broadcast loop before its 30 s limit.
     */
    private boolean connecting = false;
    private final int connectTimeout = 30000;
    private final int searchTimeout = 120000;

    private Thread connectThread = null;
    private FosDiscovery_Node foundNode = null;

    /**
     * Set false by stop; searchTask checks it on each poll and, when it is false, sends 99999
     * instead of a result.
     */
    private boolean searching = true;
    private byte connectMode = -1;

    public MtkEZlinkManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setParams(String uid, String ssid, String password, byte connectMode) {
        this.uid = uid;
        this.ssid = ssid;
        this.password = password;
        this.connectMode = connectMode;
        Logger.debug("MtkEZlinkManage", "uid = " + uid + "" + ssid + "" + connectMode);
    }

    public void start() {
        // searchThread serves as the running marker: start does nothing while it is set, and only
        // stop clears it, since searchTask never does.
        if (searchThread == null) {
            connecting = true;
            connectThread = new Thread(connectTask);
            connectThread.start();
            searchThread = new Thread(searchTask);
            searchThread.start();
        }
    }

    public void stop() {
        searching = false;
        searchThread = null;
    }

    private Runnable connectTask = new Runnable() {

        @Override
        public void run() {
            String msg = "" + password + "" + uid + "]";
            // The key file is copied out of a classpath resource into the app files directory once
            // and reused on later runs.
            File file = new File(context.getFilesDir().getPath() + "/zendevo.pem");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    InputStream is = IPCCamera_Add_Control.class.getResourceAsStream("");
                    FileUtil.writeStreamToFile(file.getAbsolutePath(), is);
                } catch (IOException e) {
                    Logger.error("MtkEZlinkManage", "IOException:" + e.getMessage());
                }
            }
            byte[] secret = null;
            // The key is loaded, used for this one encryption, and unloaded, in that order.
            MyRSA.loadRSAPublicKey(file.getAbsolutePath());
            secret = MyRSA.encryptRSA(msg);
            MyRSA.unloadRSAPublicKey();

            long mStartTime = System.currentTimeMillis();
            long mNewTime = System.currentTimeMillis();
            MTKAPI.StartSmartConnection(ssid, "", secret, "", connectMode);
            // Sleeps in 1 s steps, so clearing connecting can take up to a second to end the loop;
            // StopSmartConnection runs on either exit.
            while (connecting && ((mNewTime - mStartTime) < connectTimeout)) {
                SystemClock.sleep(1 * 1000);
                mNewTime = System.currentTimeMillis();
            }
            MTKAPI.StopSmartConnection();
        }
    };


    private Thread searchThread = null;

    private Runnable searchTask = new Runnable() {

        @Override
        public void run() {
            foundNode = null;
            long mStartTime = System.currentTimeMillis();
            long mNewTime = System.currentTimeMillis();
            // The loop ends on stop, on a found node, or after 120 s; each poll sleeps 2 s even
            // after a hit.
            while (searching && foundNode == null && (mNewTime - mStartTime) < searchTimeout) {
                foundNode = CommonUtils.findNodeByUid(uid);
                SystemClock.sleep(2 * 1000);
                mNewTime = System.currentTimeMillis();
            }
            connecting = false;
            connectThread = null;
            // 1620 is sent when a node with the uid was found and 1621 when the time ran out
            // without one; 99999 is sent when stop ended the search.
            if (searching) {
                if (foundNode != null) {
                    handler.sendEmptyMessage(1620);
                } else {
                    handler.sendEmptyMessage(1621);
                }
            } else {
                Log.e("MtkEZlinkManager isRun false", "MtkEZlinkManager_handle");
                handler.sendEmptyMessage(99999);
            }
        }
    };
}
