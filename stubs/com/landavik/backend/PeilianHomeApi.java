// Part of the backend replacement: the study mode's home (peilian coaches near a point, a coach's
// detail and reviews, the student's peilian orders). Seed: backend/peilian-home.json.
package com.landavik.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class PeilianHomeApi {

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("peilian-home");

		// Coaches within distance km of (lng, lat); type 0 nearest first, 1 most good reviews,
		// 2 best rated, 3 most lessons given.
		s.on("peilian/queryPeilianCoach", p -> {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("peilianCoaches")) {
				double km = Db.km(lat, lng, c.getDouble("lat"), c.getDouble("lng"));
				if (km <= Double.parseDouble(p.get("distance"))) {
					JSONObject row = Db.without(c);
					row.put("km", km).put("distance", String.format("%.1fkm", km));
					row.put("good", db.where("peilianReviews", "coachId", c.get("id")).stream().filter(r -> r.optInt("xingji") == 1).count());
					near.add(row);
				}
			}
			String[] keys = { "km", "good", "star", "teachNum" };
			String key = keys[Integer.parseInt(p.get("type"))];
			Comparator<JSONObject> by = Comparator.comparingDouble(r -> r.optDouble(key));
			near.sort("km".equals(key) ? by : by.reversed());
			near.forEach(r -> { r.remove("km"); r.remove("good"); });
			int page = Integer.parseInt(p.getOrDefault("page", "1"));
			return BackendServer.answer(1, Db.page(near, page, Integer.parseInt(p.get("pageSize")))).put("count", near.size());
		});

		s.on("peilian/queryCoachDetail", p -> {
			JSONObject c = db.find("peilianCoaches", "id", p.get("coachId"));
			return c == null ? BackendServer.answer(2, null) : BackendServer.answer(1, Db.without(c));
		});

		// type 0 all, 1 good, 2 center, 3 bad; newest first.
		s.on("peilian/queryReviewList", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("peilianReviews", "coachId", p.get("coachId"))) {
				if ("0".equals(p.get("type")) || p.get("type").equals(r.optString("xingji"))) {
					found.add(0, r);
				}
			}
			return Db.paged(found, p);
		});

		// The student's peilian/peijia orders, newest first.
		s.on("peilian/queryStudentOrderCurr", p -> {
			List<JSONObject> found = db.where("peilianOrders", "uid", p.get("uid"));
			found.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
			return Db.paged(found, p);
		});
	}

}
