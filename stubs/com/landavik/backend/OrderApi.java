// Part of the backend replacement: coaches, their reviews and time slots, booking, the student's
// orders (list, state, cancel) and the student's reviews of them.
package com.landavik.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderApi {

	static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("order");

		s.on("queryCoachDetail", p -> {
			JSONObject coach = db.find("coaches", "id", p.get("jid"));
			return coach == null ? BackendServer.answer(2, null) : BackendServer.answer(1, coach(s, coach));
		});

		s.on("queryReviewList", p -> {
			int type = Integer.parseInt(p.get("type"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("reviews", "jid", p.get("jid"))) {
				if (type == 0 || r.optInt("xingji") == type) {
					rows.add(0, r);
				}
			}
			return Db.paged(rows, p);
		});

		s.on("queryOrderReady", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			JSONObject coach = db.find("coaches", "id", p.get("jid"));
			if (user == null) {
				return refuse(0, "请先登录");
			}
			if (!orders(db, p.get("uid"), 6).isEmpty()) {
				return BackendServer.answer(9, null);
			}
			if (coach == null || "1".equals(coach.optString("isDongjie"))) {
				return refuse(15, "该教练已被冻结，暂不能预约");
			}
			if (user.optInt("jid") != 0 && user.optInt("jid") != coach.optInt("id")) {
				return refuse(3, "您只能预约自己的教练");
			}
			return BackendServer.answer(1, null);
		});

		s.on("getTimeTitle", p -> {
			JSONArray days = new JSONArray();
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < 7; i++) {
				days.put(new JSONObject().put("time", day(c.getTime())).put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]));
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			return BackendServer.answer(1, days);
		});

		s.on("getDateContent", p -> {
			JSONArray slots = new JSONArray();
			for (JSONObject slot : db.where("coachSlots", "jid", p.get("jid"))) {
				slots.put(slot(db, slot, p.get("day")));
			}
			return BackendServer.answer(1, slots);
		});

		s.on("getStuDateContent", p -> {
			JSONArray dates = new JSONArray();
			for (JSONObject o : db.where("orders", "uid", p.get("uid"))) {
				if (active(o) && p.get("day").equals(o.optString("riqi"))) {
					dates.put(new JSONObject().put("date", o.optString("date")));
				}
			}
			return BackendServer.answer(1, dates);
		});

		s.on("changeSubject", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			if (user == null) {
				return BackendServer.answer(0, null);
			}
			user.put("subject", "科三");
			return BackendServer.answer(1, null);
		});

		s.on("book", p -> {
			if (p.get("name").isEmpty() || p.get("phone").isEmpty()) {
				return BackendServer.answer(0, null);
			}
			if (db.find("users", "telphone", p.get("phone")) != null || db.find("signups", "phone", p.get("phone")) != null) {
				return BackendServer.answer(4, null);
			}
			db.table("signups").add(new JSONObject(p));
			return BackendServer.answer(1, null);
		});

		s.on("wanshanInfo", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			if (user == null || p.get("card").length() != 18) {
				return BackendServer.answer(0, null);
			}
			user.put("name", p.get("name")).put("idCard", p.get("card"));
			return BackendServer.answer(1, null);
		});

		s.on("submitOrderReady", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			JSONObject coach = db.find("coaches", "id", p.get("jid"));
			if (user == null || coach == null) {
				return refuse(0, "请先登录");
			}
			for (String id : p.get("ids").split(",")) {
				JSONObject slot = db.find("coachSlots", "id", id);
				if (slot == null || slot(db, slot, p.get("riqi")).optInt("state") != 1) {
					return refuse(2, "所选时段已不可预约，请重新选择");
				}
			}
			return BackendServer.answer(1, null).put("numMax", coach.optInt("numMax", 1));
		});

		s.on("order", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			JSONObject coach = db.find("coaches", "id", p.get("jid"));
			if (user == null || coach == null) {
				return refuse(0, "请先登录").put("order", new JSONArray().put("20"));
			}
			if (!orders(db, p.get("uid"), 6).isEmpty()) {
				return BackendServer.answer(0, null).put("order", new JSONArray().put("9"));
			}
			if (!p.get("subject").equals(user.optString("subject"))) {
				return BackendServer.answer(0, null).put("order", new JSONArray().put("7"));
			}
			List<JSONObject> slots = new ArrayList<JSONObject>();
			for (String id : p.get("ids").split(",")) {
				JSONObject slot = db.find("coachSlots", "id", id);
				JSONObject now = slot == null ? null : slot(db, slot, p.get("riqi"));
				String code = now == null ? "0" : now.optInt("state") == 3 ? "3" : now.optInt("state") == 4 ? "14"
						: held(db, p.get("uid"), p.get("riqi"), now.optString("date")) ? "6" : now.optInt("state") == 2 ? "0" : null;
				if (code != null) {
					return BackendServer.answer(0, null).put("order", new JSONArray().put(code));
				}
				slots.add(slot);
			}
			StringBuilder ids = new StringBuilder();
			for (JSONObject slot : slots) {
				int id = db.nextId("orders", "id");
				db.table("orders").add(new JSONObject().put("id", id).put("orderId", "E" + (100000 + id)).put("orderType", 0)
						.put("state", 1).put("bookingTime", p.get("riqi") + " " + slot.optString("date") + ":00")
						.put("date", slot.optString("date")).put("subject", p.get("subject"))
						.put("price", coach.optInt("bookPrice")).put("jid", coach.optInt("id")).put("coachName", coach.optString("name"))
						.put("phone", coach.optString("phone")).put("uid", user.optInt("uid")).put("riqi", p.get("riqi"))
						.put("slotId", slot.optInt("id")));
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			return BackendServer.answer(1, null).put("order", new JSONArray().put("1").put(ids.toString()).put(p.get("riqi")));
		});

		s.on("cancelOrder", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (String id : p.get("ids").split(",")) {
				JSONObject o = id.isEmpty() ? null : db.find("orders", "id", id);
				if (user == null || o == null || o.optInt("uid") != user.optInt("uid")
						|| (o.optInt("state") != 1 && o.optInt("state") != 3)) {
					return BackendServer.answer(0, null);
				}
				found.add(o);
			}
			// Too close to the start (or past it): the request goes to the coach (state 9).
			int code = 1;
			for (JSONObject o : found) {
				long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.optString("bookingTime")).getTime();
				if (start - System.currentTimeMillis() <= user.optInt("cancelTime") * 60000L) {
					code = 2;
				}
			}
			for (JSONObject o : found) {
				o.put("state", code == 1 ? 2 : 9);
			}
			return BackendServer.answer(code, null);
		});

		s.on("pushOrder", p -> {
			db.table("pushes").add(new JSONObject(p));
			return BackendServer.answer(1, null);
		});

		s.on("queryOrderState", p -> {
			JSONObject o = db.find("orders", "id", p.get("id"));
			return o == null ? BackendServer.answer(0, null) : BackendServer.answer(1, null).put("state", o.optInt("state"));
		});

		s.on("recieveReview", p -> {
			JSONObject r = db.find("reviews", "orderId", p.get("orderId"));
			return r == null ? BackendServer.answer(0, null) : BackendServer.answer(1, r);
		});

		s.on("writeReview", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			JSONObject o = db.find("orders", "id", p.get("orderId"));
			if (user == null || o == null || o.optInt("uid") != user.optInt("uid") || o.optInt("state") != 6
					|| !p.get("jid").equals(o.optString("jid"))) {
				return BackendServer.answer(0, null);
			}
			JSONObject r = new JSONObject().put("jpid", db.nextId("reviews", "jpid")).put("jid", o.optInt("jid"))
					.put("uid", user.optInt("uid")).put("orderId", o.optInt("id")).put("name", user.optString("name"))
					.put("isCanUpdate", 1);
			db.table("reviews").add(review(r, p));
			o.put("state", 8);
			user.put("haha", user.optInt("haha") + 10);
			return BackendServer.answer(1, null);
		});

		s.on("changeReview", p -> {
			JSONObject r = db.find("reviews", "jpid", p.get("jpid"));
			if (r == null || !p.get("uid").equals(r.optString("uid")) || r.optInt("isCanUpdate") != 1) {
				return BackendServer.answer(0, null);
			}
			review(r, p).put("isCanUpdate", 0);
			return BackendServer.answer(1, null);
		});

		// Current orders (3 values), or a tab of them (type 0 booked, 1 reviewed, 2 cancelled,
		// 3 not reviewed).
		s.on("queryStudentOrderCurr", p -> {
			int[][] states = { { 0, 1, 3, 5, 9 }, { 7, 8 }, { 2, 4 }, { 6 } };
			return Db.paged(orders(db, p.get("uid"), p.containsKey("type") ? states[Integer.parseInt(p.get("type"))]
					: new int[] { 0, 1, 3, 5, 6, 9 }), p);
		});

		s.on("queryStudentOrderHistory", p -> Db.paged(orders(db, p.get("uid"), 2, 4, 6, 7, 8), p));
	}

	static JSONObject refuse(int code, String reason) throws Exception {
		return BackendServer.answer(code, null).put("reason", reason);
	}

	/** A coach as the app reads it: its picture's address made from this server's. */
	static JSONObject coach(BackendServer s, JSONObject row) throws Exception {
		JSONObject c = Db.without(row, "numMax");
		c.put("iconpath", s.base() + row.optString("iconpath"));
		return c;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** A slot on a day: 3 past, 4 rest, 2 full, else 1; hasNum counts the bookings. */
	static JSONObject slot(Db db, JSONObject slot, String day) throws Exception {
		int has = slot.optInt("booked");
		for (JSONObject o : db.where("orders", "slotId", slot.optInt("id"))) {
			if (active(o) && day.equals(o.optString("riqi"))) {
				has++;
			}
		}
		String start = day + " " + slot.optString("date");
		int state = start.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0 ? 3
				: slot.optInt("rest") == 1 ? 4 : has >= slot.optInt("allNum") ? 2 : 1;
		return new JSONObject().put("id", slot.optInt("id")).put("date", slot.optString("date")).put("riqi", day)
				.put("subject", slot.optString("subject")).put("state", state).put("hasNum", has)
				.put("allNum", slot.optInt("allNum")).put("time", slot.optInt("time"));
	}

	static boolean active(JSONObject o) {
		int state = o.optInt("state");
		return state != 2 && state != 4;
	}

	static boolean held(Db db, String uid, String day, String date) {
		for (JSONObject o : db.where("orders", "uid", uid)) {
			if (active(o) && day.equals(o.optString("riqi")) && date.equals(o.optString("date"))) {
				return true;
			}
		}
		return false;
	}

	/** The student's e学车 orders in the given states, newest first. */
	static List<JSONObject> orders(Db db, String uid, int... states) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : db.where("orders", "uid", uid)) {
			for (int state : states) {
				if (o.optInt("orderType") == 0 && o.optInt("state") == state) {
					rows.add(0, o);
				}
			}
		}
		return rows;
	}


	static JSONObject review(JSONObject r, Map<String, String> p) throws Exception {
		for (String k : new String[] { "pingjia", "xingji", "zhiliang", "taidu", "weisheng", "kaimen" }) {
			r.put(k, k.equals("pingjia") ? p.get(k) : (Object) Integer.parseInt(p.get(k)));
		}
		return r.put("shijian", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}
