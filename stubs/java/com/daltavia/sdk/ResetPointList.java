// Stand-in for the camera SDK (a device): the preset points of a pan-tilt camera, and the result of a change.
package com.daltavia.sdk;

public class ResetPointList {
    public int pointCnt;
    public String[] pointName;
    public int result;
}
