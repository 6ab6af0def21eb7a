// Stand-in for the camera SDK (a device): a camera's Wi-Fi network (SSID URL-encoded in GB2312).
package com.daltavia.sdk;

public class WifiConfig {
    public String ssid;
}
