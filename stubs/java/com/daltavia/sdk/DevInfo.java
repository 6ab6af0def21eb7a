// Stand-in for the camera SDK (a device): a camera's device information.
package com.daltavia.sdk;

public class DevInfo {
    public String devName;
    public String productName;
    public String mac;
    public String firmwareVer;
    public String hardwareVer;
}
