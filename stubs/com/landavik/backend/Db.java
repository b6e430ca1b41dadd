// Part of the backend replacement: the server's state, tables of JSON objects seeded from
// stubs/backend/<name>.json (an object of table name -> array of rows).
package com.landavik.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Db {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

	/** Adds the rows of seed file backend/name.json to the tables. */
	void load(String name) {
		try (InputStream in = Db.class.getResourceAsStream("/backend/" + name + ".json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (java.util.Iterator<String> it = seed.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = seed.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					table(table).add(rows.getJSONObject(i));
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose key holds value (compared as text), or null. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose key holds value (compared as text). */
	List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.optString(key, null))) {
				found.add(row);
			}
		}
		return found;
	}

	/** One more than the largest value of key in the table. */
	int nextId(String table, String key) {
		int max = 0;
		for (JSONObject row : table(table)) {
			max = Math.max(max, row.optInt(key));
		}
		return max + 1;
	}

	/** Page page (from 1) of size rows, as an array. */
	static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** The answer with page "page" (from 1) of "pageSize" rows, and the count of all rows. */
	static JSONObject paged(List<JSONObject> rows, Map<String, String> p) throws JSONException {
		return BackendServer.answer(1, page(rows, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize"))))
				.put("count", rows.size());
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A copy of row without the given keys (e.g. a user without its password). */
	static JSONObject without(JSONObject row, String... keys) {
		try {
			JSONObject copy = new JSONObject(row.toString());
			for (String k : keys) {
				copy.remove(k);
			}
			return copy;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
