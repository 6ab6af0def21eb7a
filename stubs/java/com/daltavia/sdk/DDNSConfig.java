// Stand-in for the camera SDK (a device): a camera's dynamic DNS.
package com.daltavia.sdk;

public class DDNSConfig {
    public int isEnable;
    public int ddnsServer;
    public String factoryDDNS;
    public String hostName;
}
