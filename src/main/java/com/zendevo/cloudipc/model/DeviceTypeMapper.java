/*
 * Converts between the stored type code and CameraTypes: the code is the type number itself, and
 * unknown codes read back as H264.
 */
package com.zendevo.cloudipc.model;

/** Maps a camera's type to the number the local database stores, and back. */
public class DeviceTypeMapper {

	public static int toCode(int deviceType) {
		return deviceType;
	}

	public static CameraTypes fromCode(int code) {
		return CameraTypes.fromValue(code);
	}
}
