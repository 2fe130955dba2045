/*
 * Base class for picture filters that round-trip through JSON. toJSON stores the concrete class
 * name under "type" and adds the subclass's settings. fromJSON loads that class by name through
 * its no-argument constructor, then reads the settings back.
 */
package com.zentenia.core;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Filter {

	public abstract Bitmap apply(Bitmap bitmap);

	protected abstract void writeSettings(JSONObject json) throws JSONException;

	protected abstract void readSettings(JSONObject json) throws JSONException;

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", getClass().getName());
		writeSettings(json);
		return json;
	}

	public static Filter fromJSON(JSONObject json) throws Exception {
		Filter filter = (Filter) Class.forName(json.getString("type"))
				.getDeclaredConstructor().newInstance();
		filter.readSettings(json);
		return filter;
	}
}
