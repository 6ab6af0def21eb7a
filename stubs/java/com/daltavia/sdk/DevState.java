// Stand-in for the camera SDK (a device): a camera's SD card and infrared LED state; SD sizes are kilobytes with a "k" suffix.
package com.daltavia.sdk;

public class DevState {
    public int sdState;
    public String sdFreeSpace;
    public String sdTotalSpace;
    public int infraLedState;
}
