// Stand-in for the camera SDK (a device): temperature alarm of a camera.
package com.daltavia.sdk;

public class TempAlarmConfig {
    public int isEnable;
    public int linkage;
    public int lowerLimit;
    public int topLimit;
    public long[] schedule = new long[7];
}
