// Stand-in for the camera SDK (a device): a camera's P2P id.
package com.daltavia.sdk;

public class P2PInfo {
    public String uid;
}
