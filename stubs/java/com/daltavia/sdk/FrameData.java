// Stand-in for the camera SDK (a device): one video frame (ARGB_8888) or audio block (PCM).
package com.daltavia.sdk;

public class FrameData {
    public byte[] data;
    public int len;
    public int picWidth;
    public int picHeight;
    public long pts;
}
