package com.zendevo.cloudipc.model;

/** A camera's cloud (Dropbox) storage setting, as getCloudConfig answers it. */
public class CloudConfig {
	public int isEnable = 0;
	public int cloudServer = 0;
	public String code = "";

	@Override
	public String toString() {
		return "isEnable=" + isEnable + ",cloudServer=" + cloudServer + ",code=" + code;
	}
}
