// Stand-in for the camera SDK (a device): motion detection of an Amba camera, with a sensitivity per area.
package com.daltavia.sdk;

public class MotionDetectConfig1 {
    public int isEnable;
    public int isMovAlarmEnable;
    public int isPirAlarmEnable;
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public int[] sensitivity = new int[3];
    public int[] valid = new int[3];
    public long[] schedules = new long[7];
}
