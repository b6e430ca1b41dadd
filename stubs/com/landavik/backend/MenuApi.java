// Part of the backend replacement: the school mode's side menu: price tables, the haha-coin mall
// (ads, products, buying, exchange records), tasks and notices.
package com.landavik.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class MenuApi {

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("menu");

		s.on("queryCityId", p -> {
			JSONObject city = db.find("cities", "name", p.get("cityName"));
			// A city the server does not know has id 0, which has no prices.
			return city != null ? BackendServer.answer(1, city)
					: BackendServer.answer(2, new JSONObject().put("cityid", 0).put("name", p.get("cityName")));
		});

		s.on("queryPriceTable", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : db.where("prices", "cityid", p.get("cityid"))) {
				if (row.optString("subject").equals(p.get("subject"))) {
					rows.add(row);
				}
			}
			return Db.paged(rows, p);
		});

		s.on("queryMallAd", p -> BackendServer.answer(1, Db.page(db.table("ads"), 1, db.table("ads").size()))
				.put("count", db.table("ads").size()));

		s.on("queryMall", p -> Db.paged(db.table("products"), p));

		s.on("queryMallDetail", p -> {
			JSONObject product = db.find("products", "id", p.get("productId"));
			return product == null ? BackendServer.answer(2, null) : BackendServer.answer(1, product);
		});

		// 1 bought, 2 no such user, 3 no such product, 4 not enough haha coins.
		s.on("buyProduct", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			JSONObject product = db.find("products", "id", p.get("productId"));
			if (user == null) {
				return BackendServer.answer(2, null);
			}
			if (product == null) {
				return BackendServer.answer(3, null);
			}
			if (user.optInt("haha") < product.optInt("price")) {
				return BackendServer.answer(4, null);
			}
			user.put("haha", user.optInt("haha") - product.optInt("price"));
			// A record names the product it bought: its id is the product's.
			db.table("buynotes").add(0, new JSONObject().put("uid", user.optInt("uid")).put("id", product.optInt("id"))
					.put("name", product.optString("title")).put("price", product.optInt("price"))
					.put("path", product.optString("path")));
			return BackendServer.answer(1, null);
		});

		s.on("queryBuyNoteList", p -> Db.paged(db.where("buynotes", "uid", p.get("uid")), p));

		// Each user's tasks in order; "state" "1" marks one the user has done.
		s.on("queryActList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject act : db.table("acts")) {
				rows.add(Db.without(act).put("state", done(db, p.get("uid"), act) ? "1" : "0"));
			}
			return Db.paged(rows, p);
		});

		// 1 the task may be done now, 2 an earlier task is not done yet, 4 done already; 0 no such task.
		s.on("queryAct", p -> {
			JSONObject act = db.find("acts", "id", p.get("actId"));
			if (act == null) {
				return BackendServer.answer(0, null);
			}
			if (done(db, p.get("uid"), act)) {
				return BackendServer.answer(4, null);
			}
			for (JSONObject earlier : db.table("acts")) {
				if (earlier.optInt("id") < act.optInt("id") && !done(db, p.get("uid"), earlier)) {
					return BackendServer.answer(2, null);
				}
			}
			return BackendServer.answer(1, null);
		});

		s.on("queryNotice", p -> Db.paged(db.where("notices", "uid", p.get("uid")), p));

		// 1 deleted, 2 none of the ids was there.
		s.on("deleteNotice", p -> {
			List<String> ids = Arrays.asList(p.get("ids").split(","));
			boolean any = db.table("notices").removeIf(n -> ids.contains(n.optString("id")));
			return BackendServer.answer(any ? 1 : 2, null);
		});
	}

	private static boolean done(Db db, String uid, JSONObject act) {
		for (JSONObject d : db.where("actdone", "uid", uid)) {
			if (d.optInt("actId") == act.optInt("id")) {
				return true;
			}
		}
		return false;
	}

}
