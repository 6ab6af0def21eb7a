/*
 * Holds one cloud system message and its read flag; several getters return the same two fields
 * under different names: id through getId, getTimes, getReadKeyPrefix and getMessageId, and
 * devName through getReadKeySuffix and getSendTime.
 */
package com.zendevo.cloudipc.model;

/**
 * One system message of the cloud. Its read flag is kept in the preferences under
 * "<id>_<devName>", which the list and the screen reach under two pairs of names.
 */
public class SystemMessage {
	private String title;
	private String description;
	private String url;
	private String id;
	private String devName;
	private boolean read;

	public SystemMessage(String title, String description, String url, String id, String devName, boolean read) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.id = id;
		this.devName = devName;
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	/** The message screen's key of the message (its check box tag). */
	public String getTimes() {
		return id;
	}

	/**
	 * Together with getReadKeySuffix it forms the read-flag key; for example, id "12" and devName
	 * "cam" give "12_cam".
	 */
	public String getReadKeyPrefix() {
		return id;
	}

	public String getMessageId() {
		return id;
	}

	public String getReadKeySuffix() {
		return devName;
	}

	/**
	 * Returns devName, the same value as getReadKeySuffix.
	 */
	public String getSendTime() {
		return devName;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
