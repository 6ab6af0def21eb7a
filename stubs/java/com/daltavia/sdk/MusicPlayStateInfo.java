// Stand-in for the camera SDK (a device): a camera's music player.
package com.daltavia.sdk;

public class MusicPlayStateInfo {
    public int isPlaying;
    public int index;
    public int mode;
    public int musicTotal;
    public String listName;
}
