// Stand-in for the camera SDK (a device): a camera's clock.
package com.daltavia.sdk;

public class DevSystemTime {
    public int year;
    public int mon;
    public int day;
    public int hour;
    public int minute;
    public int sec;
    public int timeFormat;
    public int dateFormat;
    public int timeSource;
    public int timeZone;
    public int dst;
    public int isDst;
    public String ntpServer;
}
