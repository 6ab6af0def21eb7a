/*
 * Maps the cloud's zone names and the stored names to one of two regions.
 */
package com.zendevo.cloudipc.model;

/**
 * The cloud region an account belongs to. Its name is what the zone look-up answers and what the
 * local database stores.
 */
public enum AppCredentials {
	CN, COM;

	/** The region of a zone name as the cloud gives it ("cn" or "com"); any other zone is COM. */
	public static AppCredentials fromZone(String zone) {
		// Trims and ignores case: " CN " gives CN, while null or "us" give COM.
		if (zone != null && zone.trim().equalsIgnoreCase("cn")) {
			return CN;
		}
		return COM;
	}

	/** The inverse of toString(); null for a value that names no region. */
	public static AppCredentials fromString(String value) {
		// Exact, case-sensitive match: "cn" gives null here, though fromZone accepts it.
		for (AppCredentials credentials : values()) {
			if (credentials.toString().equals(value)) {
				return credentials;
			}
		}
		return null;
	}
}
