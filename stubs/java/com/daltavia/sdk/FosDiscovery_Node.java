// Stand-in for the camera SDK (a device): one camera found on the LAN.
package com.daltavia.sdk;

public class FosDiscovery_Node {
    public String uid;
    public String ip;
    public String mac;
    public String name;
    public int port;
    public int mediaPort;
    public int type;
}
