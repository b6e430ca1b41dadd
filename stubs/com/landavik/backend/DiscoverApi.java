// Part of the backend replacement: the discover tab (self-study articles, exam tips and the saved
// tips, the exam rules, sharing, exam records, the practice-exam booking page), and the pages and
// pictures that its answers name.
package com.landavik.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

class DiscoverApi {

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("discover");

		s.on("getYuyuekaoshi", p -> {
			for (JSONObject b : db.where("examBookings", "city", p.get("city"))) {
				if (b.optString("province").equals(p.get("province"))) {
					return BackendServer.answer(1, null).put("Url", s.base() + b.optString("Url"));
				}
			}
			return BackendServer.answer(2, null);
		});

		s.on("queryExamStraight", p -> page(s, db.table("examStraight"), p));

		s.on("AddExamStraightBrowsingNumber", p -> browse(db.find("examStraight", "Eid", p.get("eid"))));

		s.on("queryExamCheats", p -> page(s, db.where("examTips", "category", p.get("category")), p));

		s.on("AddExamBrowsingNumber", p -> browse(db.find("examTips", "Tid", p.get("tid"))));

		s.on("ExamTipsCollectionState", p -> {
			boolean saved = saved(db, p.get("uid"), p.get("tid")) != null;
			return BackendServer.answer(1, null).put("state", saved ? 1 : 0);
		});

		s.on("AddExamTipsCollection", p -> {
			if (db.find("users", "uid", p.get("uid")) == null || db.find("examTips", "Tid", p.get("tid")) == null) {
				return BackendServer.answer(2, null);
			}
			if (saved(db, p.get("uid"), p.get("tid")) != null) {
				return BackendServer.answer(3, null);
			}
			db.table("tipCollections").add(new JSONObject().put("uid", Integer.parseInt(p.get("uid")))
					.put("Tid", Integer.parseInt(p.get("tid"))));
			return BackendServer.answer(1, null);
		});

		s.on("DeleteExamTipsCollection", p -> {
			int removed = 0;
			for (String tid : p.get("tids").split(",")) {
				removed += db.table("tipCollections").remove(saved(db, p.get("uid"), tid)) ? 1 : 0;
			}
			return BackendServer.answer(removed > 0 ? 1 : 2, null);
		});

		s.on("ExamTipsCollectionlist", p -> {
			List<JSONObject> tips = new ArrayList<JSONObject>();
			for (JSONObject c : db.where("tipCollections", "uid", p.get("uid"))) {
				tips.add(db.find("examTips", "Tid", c.opt("Tid")));
			}
			return page(s, tips, p);
		});

		s.on("getExamRulesList", p -> page(s, db.table("examRules"), p));

		// The id is a tip's Tid, an article's Eid or a rule's id (the three never overlap).
		s.on("getShareInfoExamTips", p -> {
			String id = p.get("id");
			JSONObject row = db.find("examTips", "Tid", id);
			row = row != null ? row : db.find("examStraight", "Eid", id);
			if (row != null) {
				return BackendServer.answer(1, new JSONObject().put("id", Integer.parseInt(id))
						.put("title", row.optString("Title")).put("content", row.optString("content"))
						.put("url", s.base() + row.optString("Url")).put("pic", s.base() + row.optString("ImageUrl")));
			}
			row = db.find("examRules", "id", id);
			return row == null ? BackendServer.answer(2, null) : BackendServer.answer(1, links(s, row));
		});

		s.on("queryExamReviewList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("examReviews", "uid", p.get("uid"))) {
				if (String.valueOf(r.optInt("Kemu")).equals(p.get("kemu"))) {
					rows.add(r);
				}
			}
			rows.sort((a, b) -> b.optString("Shijian").compareTo(a.optString("Shijian")));
			return page(s, rows, p);
		});
	}

	/** One page of rows ("page" from 1, "pageSize" rows) with the total under "count". */
	private static JSONObject page(BackendServer s, List<JSONObject> rows, Map<String, String> p) throws Exception {
		JSONArray rowsOfPage = Db.page(rows, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
		JSONArray out = new JSONArray();
		for (int i = 0; i < rowsOfPage.length(); i++) {
			out.put(links(s, rowsOfPage.getJSONObject(i)));
		}
		return BackendServer.answer(1, out).put("count", rows.size());
	}

	/** A copy of row whose page and picture addresses are made from this server's address. */
	private static JSONObject links(BackendServer s, JSONObject row) throws Exception {
		JSONObject copy = Db.without(row, "category", "content");
		for (String k : new String[] { "Url", "ImageUrl", "url", "pic" }) {
			if (copy.has(k) && !"null".equals(copy.optString(k))) {
				copy.put(k, s.base() + copy.optString(k));
			}
		}
		return copy;
	}

	/** The page that a tip's, an article's, a rule's or a city booking's url names, as HTML: its title and content. */
	static void page(BackendServer s, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		JSONObject row = null;
		synchronized (s.db) {
			for (String table : new String[] { "examTips", "examStraight", "examRules", "examBookings" }) {
				row = s.db.find(table, "examRules".equals(table) ? "url" : "Url", path);
				if (row != null) {
					break;
				}
			}
		}
		String title = row == null ? "" : row.optString("Title", row.optString("title"));
		String html = row == null ? "no such page: " + path : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body><h1>" + title + "</h1><p>" + row.optString("content") + "</p></body></html>";
		BackendServer.send(ex, row == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The one placeholder picture (stubs/backend/placeholder.png), for every picture address. */
	static void picture(HttpExchange ex) throws IOException {
		try (InputStream in = DiscoverApi.class.getResourceAsStream("/backend/placeholder.png")) {
			BackendServer.send(ex, 200, "image/png", in.readAllBytes());
		}
	}

	private static JSONObject browse(JSONObject row) throws Exception {
		if (row == null) {
			return BackendServer.answer(2, null);
		}
		row.put("BrowsingNumber", row.optInt("BrowsingNumber") + 1);
		return BackendServer.answer(1, null);
	}

	private static JSONObject saved(Db db, String uid, String tid) {
		for (JSONObject c : db.where("tipCollections", "uid", uid)) {
			if (String.valueOf(c.opt("Tid")).equals(tid)) {
				return c;
			}
		}
		return null;
	}
}
