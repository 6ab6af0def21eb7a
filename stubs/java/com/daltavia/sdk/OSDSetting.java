// Stand-in for the camera SDK (a device): what a camera prints over its picture.
package com.daltavia.sdk;

public class OSDSetting {
    public int isEnableTimeStamp;
    public int isEnableDevName;
    public int isEnableTempAndHumid;
}
