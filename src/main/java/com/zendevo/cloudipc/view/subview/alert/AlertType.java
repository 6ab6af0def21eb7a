/*
 * Short codes for each alarm kind, matching the row indexes 1 to 4 in AlarmSettingFragment.
 */
package com.zendevo.cloudipc.view.subview.alert;

public class AlertType {
	public static short TYPE_NONE = 0;
	public static short TYPE_NOISE = 1;
	public static short TYPE_TEMPERATURE = 2;
	public static short TYPE_HUMIDITY = 3;
	public static short TYPE_IO = 4;
}
