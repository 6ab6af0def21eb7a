/*
 * Two push flags, both false until the caller sets them.
 */
package com.zendevo.cloudipc.model;

/** A camera's push setting, as getPushConfig answers it. */
public class CameraConfig {
	public boolean pushEnabled = false;
	public boolean richMediaEnabled = false;
}
