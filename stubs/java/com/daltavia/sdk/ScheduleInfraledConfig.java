// Stand-in for the camera SDK (a device): the three time ranges in which the infrared LED is on.
package com.daltavia.sdk;

public class ScheduleInfraledConfig {
    public int[] startHour = new int[3];
    public int[] startMin = new int[3];
    public int[] endHour = new int[3];
    public int[] endMin = new int[3];
}
