/*
 * Holds the newest app version as the cloud reports it; each setter's value is read back through a
 * getter of a different name.
 */
package com.zendevo.cloudipc.model;

/** The newest app version the cloud reports. */
public class VersionInfo {
	private int code = 0;
	private String name = "";
	private String desc = "";
	private boolean necessary = false;

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Returns the number stored by setCode.
	 */
	public int getVersionCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return desc;
	}

	public void setNecessary(boolean necessary) {
		this.necessary = necessary;
	}
}
