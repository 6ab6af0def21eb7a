/*
 * A single public, non-final field, so any code holding the object can set or read the text.
 */
package com.daltavia.crypt;

/**
 * Holds the text result of a FosCryptJNI call.
 */
public class StrDesData {

	public String str;
}
