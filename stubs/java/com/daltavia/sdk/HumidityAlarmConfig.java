// Stand-in for the camera SDK (a device): humidity alarm of a camera.
package com.daltavia.sdk;

public class HumidityAlarmConfig {
    public int isEnable;
    public int linkage;
    public int lowerLimit;
    public int topLimit;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedule = new long[7];
}
