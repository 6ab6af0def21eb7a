/*
 * Holds one purchased cloud grant; the id and user tag are fixed at construction while server and
 * status are filled in later.
 */
package com.zendevo.cloudipc.model;

/**
 * A grant of a cloud service for a camera, as the purchase page hands it over: its id, the user
 * tag it was bought under, the server it belongs to and its status ("1" waiting for activation,
 * "2" activated).
 */
public class GrantInfo {
	private String grantId;
	private String userTag;
	/**
	 * Server and status start as "" rather than null, so they can be compared before they are set.
	 */
	private String server = "";
	private String status = "";

	public GrantInfo(String grantId, String userTag) {
		this.grantId = grantId;
		this.userTag = userTag;
	}

	/** The grant's id, which the cloud activates. */
	public String getAccessCode() {
		return grantId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
