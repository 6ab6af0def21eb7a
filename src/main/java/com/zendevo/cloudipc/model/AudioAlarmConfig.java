/*
 * Plain public fields that the caller fills; every value starts at 0.
 */
package com.zendevo.cloudipc.model;

/** A camera's sound-detection alarm setting, as getAudioAlarmConfig answers it. */
public class AudioAlarmConfig {
	public int isEnable = 0;
	public int linkage = 0;
	public int snapInterval = 0;
	public int sensitivity = 0;
	public int triggerInterval = 0;
	/**
	 * Seven schedule slots, all 0 until filled.
	 */
	public long[] schedules = new long[7];
}
