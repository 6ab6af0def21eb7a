/*
 * Enumerates the three camera video types with the number each carries, and maps a number back to
 * its type.
 */
package com.zendevo.cloudipc.model;

/** The camera's video type, as discovery reports it and FosSdkJNI.Create2 takes it. */
public enum CameraTypes {
	MJ(0), H264(1), PUSH(2);

	private final int value;

	CameraTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown numbers fall back to H264, so fromValue(7) gives H264 and typeName(7) gives "H264".
	 */
	public static CameraTypes fromValue(int value) {
		for (CameraTypes type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return H264;
	}

	public static String typeName(int value) {
		return fromValue(value).name();
	}
}
