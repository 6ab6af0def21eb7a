// Stand-in for the camera SDK (a device): the encoding of one of a camera's four streams.
package com.daltavia.sdk;

public class VideoStreamParam {
    public int streamType;
    public int resolution;
    public int bitRate;
    public int frameRate;
    public int GOP;
}
