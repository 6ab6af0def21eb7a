/*
 * Holds a camera's cloud storage setting as plain public fields; each starts at 0 or "" until an
 * answer fills it.
 */
package com.zendevo.cloudipc.model;

/** A camera's cloud (Dropbox) storage setting, as getCloudConfig answers it. */
public class CloudConfig {
	public int isEnable = 0;
	public int cloudServer = 0;
	public String code = "";
	public String statusMsg = "";
	public String authAddr = "";
	public String accessToken = "";
	/** Capacity and use of the cloud storage, in MB. */
	public int quota = 0;
	public int used = 0;

	@Override
	public String toString() {
		// Logs only enable, server and code; the token and address never appear in the text.
		return "isEnable=" + isEnable + ",cloudServer=" + cloudServer + ",code=" + code;
	}
}
