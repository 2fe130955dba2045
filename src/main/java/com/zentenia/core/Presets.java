/*
 * A named list of presets that converts to and from JSON text shaped as {name, description,
 * presets:[{filters:[...]}]}. convertToJSON asks each filter for its own JSON and rethrows any
 * JSONException as IllegalStateException. fromJSON rebuilds each filter through Filter.fromJSON
 * and keeps the array order.
 */
package com.zentenia.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Presets {

	private String name;
	private Preset[] presets;
	private String description;

	public Presets(String name, Preset[] presets, String description) {
		this.name = name;
		this.presets = presets;
		this.description = description;
	}

	public Preset[] getPresets() {
		return presets;
	}

	public String convertToJSON() {
		try {
			JSONArray presetsJson = new JSONArray();
			for (Preset preset : presets) {
				JSONArray filtersJson = new JSONArray();
				for (Filter filter : preset.getFilters()) {
					filtersJson.put(filter.toJSON());
				}
				presetsJson.put(new JSONObject().put("filters", filtersJson));
			}
			return new JSONObject().put("name", name)
					.put("description", description)
					.put("presets", presetsJson).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Presets fromJSON(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONArray presetsJson = root.getJSONArray("presets");
		// The arrays are sized from the JSON lengths, so an empty "presets" array gives a Presets
		// with no presets.
		Preset[] presets = new Preset[presetsJson.length()];
		for (int i = 0; i < presets.length; i++) {
			JSONArray filtersJson = presetsJson.getJSONObject(i).getJSONArray(
					"filters");
			Filter[] filters = new Filter[filtersJson.length()];
			for (int j = 0; j < filters.length; j++) {
				filters[j] = Filter.fromJSON(filtersJson.getJSONObject(j));
			}
			presets[i] = new Preset();
			presets[i].setFilters(filters);
		}
		// A missing name or description becomes null, while a missing "presets" or "filters" array
		// makes getJSONArray throw.
		return new Presets(root.optString("name", null), presets,
				root.optString("description", null));
	}
}
