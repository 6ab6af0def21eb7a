// Stand-in for the camera SDK (a device): the cruise tracks of a pan-tilt camera.
package com.daltavia.sdk;

public class CruiseMapList {
    public int cruiseMapCnt;
    public String[] cruiseMapName;
}
