/*
 * Plain carrier that CameraListAdapter's rename dialog sends as Message.obj.
 */
package com.zendevo.cloudipc.entity;

/** A camera's new name: msg 1700 asks for the rename, msg 1701 reports it done. */
public class DeviceNameMessage {
	public String deviceId;
	public String deviceName;
}
