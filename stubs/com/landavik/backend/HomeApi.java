// Part of the backend replacement: the home tab: a city's areas, the driving schools near a point
// and a school's coaches in three lists.
package com.landavik.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class HomeApi {

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("home");

		s.on("queryCityList", p -> BackendServer.answer(1, Db.page(db.where("areas", "city", p.get("city")), 1, Integer.MAX_VALUE)));

		// Schools within distance km of the point, nearest first; the book form keeps only those of
		// the city (and district, when one is given).
		s.on("queryNearSchool", p -> {
			double lat = Double.parseDouble(p.get("lat"));
			double lng = Double.parseDouble(p.get("lng"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject school : db.table("schools")) {
				if (Db.km(lat, lng, school.optDouble("lat"), school.optDouble("lng")) > Double.parseDouble(p.get("distance"))
						|| p.containsKey("city") && !school.optString("city").equals(p.get("city"))
						|| p.containsKey("district") && !p.get("district").isEmpty() && !school.optString("district").equals(p.get("district"))) {
					continue;
				}
				found.add(school);
			}
			found.sort(Comparator.comparingDouble(school -> Db.km(lat, lng, school.optDouble("lat"), school.optDouble("lng"))));
			int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
			return BackendServer.answer(1, Db.page(found, page, Integer.parseInt(p.get("pageSize")))).put("count", found.size());
		});

		s.on("queryCoachList", p -> coaches(db, p, Integer.parseInt(p.get("xid")) > 0));
		// The book form: nobody's own bookings, so no "left to book" count.
		s.on("queryCoachList2", p -> coaches(db, p, false));
	}

	/** listType 3: gold (most lessons taught), 2: well reviewed (most stars), 4: recommended (most
	 *  lessons left to book, frozen coaches left out). A page of the school's coaches. */
	private static JSONObject coaches(Db db, java.util.Map<String, String> p, boolean forUser) throws Exception {
		JSONObject school = db.find("schools", "id", p.get("jxid"));
		if (school == null) {
			return BackendServer.answer(2, null).put("count", 0);
		}
		int type = Integer.parseInt(p.get("listType"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject coach : db.where("coaches", "schoolName", school.optString("name"))) {
			if (type != 4 || !"1".equals(coach.optString("isDongjie"))) {
				found.add(coach);
			}
		}
		String key = type == 3 ? "teachNum" : type == 2 ? "star" : "shengyuNum";
		found.sort(Comparator.comparingDouble((JSONObject c) -> -c.optDouble(key)).thenComparingInt(c -> c.optInt("id")));
		org.json.JSONArray page = Db.page(found, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageSize")));
		for (int i = 0; i < page.length(); i++) {
			page.put(i, Db.without(page.getJSONObject(i)));
			if (!forUser) {
				page.getJSONObject(i).put("shengyuNum", -1);
			}
		}
		return BackendServer.answer(1, page).put("count", found.size());
	}

}
