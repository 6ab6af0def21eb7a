/*
 * Enumerates the login privilege levels with the number each carries.
 */
package com.zendevo.cloudipc.model;

/** The privilege a camera login grants, as FosSdkJNI.Login reports it. */
public enum UserRole {
	VISITOR(0), OPERATOR(1), ADMIN(2);

	private final int value;

	UserRole(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any number other than 0, 1 or 2 yields VISITOR, the lowest level.
	 */
	public static UserRole fromValue(int value) {
		for (UserRole role : values()) {
			if (role.value == value) {
				return role;
			}
		}
		return VISITOR;
	}
}
