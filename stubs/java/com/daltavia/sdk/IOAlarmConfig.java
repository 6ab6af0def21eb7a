// Stand-in for the camera SDK (a device): I/O alarm input of a camera.
package com.daltavia.sdk;

public class IOAlarmConfig {
    public int isEnable;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedules = new long[7];
}
