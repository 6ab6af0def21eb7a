// Stand-in for the camera SDK (a device): what a camera model can do (flags are 0/1).
package com.daltavia.sdk;

public class ProductAllInfo {
    public String modelName;
    public int model;
    public String productName;
    public int language;
    public int sensorType;
    public int sdFlag;
    public int rs485Flag;
    public int wifiType;
    public int ptFlag;
    public int zoomFlag;
    public int audioFlag;
    public int talkFlag;
    public int ioAlarmFlag;
    public int isEnablePIRDetect;
    public int isEnableAudioDetect;
    public int isEnableTemperatureDetect;
    public int isEnableHumidityDetect;
    public int isEnableLedOnOff;
    public int isEnableNightLight;
    /** [0] >= 4: push to the cloud; [2] bit 0: music player and volume; [3] bit 4: night light, bit 5: LED. */
    public int[] reserve = new int[4];
    /** [1] odd: focus control. */
    public int[] reserveFlag = new int[4];
}
