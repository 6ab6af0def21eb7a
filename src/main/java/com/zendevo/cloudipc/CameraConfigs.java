/*
 * Groups the alarm and recording configurations of a camera, each null until some code loads it.
 * AppState keeps one shared instance in cameraConfigs.
 */
package com.zendevo.cloudipc;

import com.daltavia.sdk.HumidityAlarmConfig;
import com.daltavia.sdk.IOAlarmConfig;
import com.daltavia.sdk.MotionDetectConfig;
import com.daltavia.sdk.MotionDetectConfig1;
import com.daltavia.sdk.RecordPath;
import com.daltavia.sdk.TempAlarmConfig;
import com.zendevo.cloudipc.model.AudioAlarmConfig;

public class CameraConfigs {
	//移动侦测
	public MotionDetectConfig motionDetectConfig = null;
	public MotionDetectConfig1 motionDetectConfig1 = null;
	public AudioAlarmConfig audioAlarmConfig = null;
	public TempAlarmConfig tempAlarmConfig = null;
	public HumidityAlarmConfig humidityAlarmConfig = null;
	public IOAlarmConfig ioAlarmConfig = null;
	//录像配置
	public RecordPath recordPath = null;
}
