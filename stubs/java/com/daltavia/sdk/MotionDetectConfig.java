// Stand-in for the camera SDK (a device): motion detection of a Hisi camera; schedules are 48 half-hour bits a weekday.
package com.daltavia.sdk;

public class MotionDetectConfig {
    public int isEnable;
    public int isMovAlarmEnable;
    public int isPirAlarmEnable;
    public int linkage;
    public int sensitivity;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedules = new long[7];
    public int[] areas = new int[10];
}
