// Stand-in for the obfuscated copy of org.json the app was built with: c is JSONObject, handing on to Android's org.json.
package org.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class c extends JSONObject {

	public c() {
		super();
	}

	public c(String json) throws b {
		super(members(parse(json)));
	}

	c(JSONObject object) {
		super(members(object));
	}

	private static JSONObject parse(String json) throws b {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		} catch (NullPointerException e) {
			throw new b("null text");
		}
	}

	private static Map<String, Object> members(JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.opt(key));
		}
		return map;
	}

	static Object adopt(Object value) {
		if (value instanceof JSONObject && !(value instanceof c)) {
			return new c((JSONObject) value);
		}
		if (value instanceof JSONArray && !(value instanceof a)) {
			return new a((JSONArray) value);
		}
		return value;
	}

	/** getString */
	public String h(String name) throws b {
		try {
			return getString(name);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** isNull */
	public boolean i(String name) {
		return isNull(name);
	}

	/** getInt */
	public int d(String name) throws b {
		try {
			return getInt(name);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getLong */
	public long g(String name) throws b {
		try {
			return getLong(name);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getBoolean */
	public boolean b(String name) throws b {
		try {
			return getBoolean(name);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getJSONArray */
	public a e(String name) throws b {
		try {
			return (a) adopt(getJSONArray(name));
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** getJSONObject */
	public c f(String name) throws b {
		try {
			return (c) adopt(getJSONObject(name));
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	/** put */
	public c a(String name, Object value) throws b {
		try {
			put(name, value);
			return this;
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}
}
