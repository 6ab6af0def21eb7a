// Stand-in for the obfuscated copy of org.json the app was built with: b is JSONException.
package org.a;

public class b extends Exception {

	public b(String message) {
		super(message);
	}
}
