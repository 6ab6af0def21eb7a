// Stand-in for the obfuscated copy of org.json the app was built with: a is JSONArray, handing on to Android's org.json.
package org.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a extends JSONArray {

	a(JSONArray array) {
		super();
		for (int i = 0; i < array.length(); i++) {
			put(array.opt(i));
		}
	}

	/** length */
	public int a() {
		return length();
	}

	/** get: objects and arrays come back as c and a */
	public Object a(int index) throws b {
		try {
			return c.adopt(get(index));
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getInt */
	public int c(int index) throws b {
		try {
			return getInt(index);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getJSONArray */
	public a d(int index) throws b {
		try {
			return (a) c.adopt(getJSONArray(index));
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getJSONObject */
	public c e(int index) throws b {
		try {
			return (c) c.adopt(getJSONObject(index));
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** opt */
	public Object f(int index) {
		return c.adopt(opt(index));
	}
}
