/*
 * Immutable triple: the constructor sets code, name and value once, and only getters follow; none
 * of them is checked for null.
 */
package com.zendevo.cloudipc.model;

/**
 * A country or region of the registration form: its code for the cloud, the name shown and the
 * value kept in the preferences.
 */
public class AreaInfo {
	private String code;
	private String name;
	private String value;

	public AreaInfo(String code, String name, String value) {
		this.code = code;
		this.name = name;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
