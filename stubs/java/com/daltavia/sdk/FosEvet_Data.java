// Stand-in for the camera SDK (a device): one event from a camera; data holds its XML text.
package com.daltavia.sdk;

public class FosEvet_Data {
    public int id;
    public byte[] data;
}
