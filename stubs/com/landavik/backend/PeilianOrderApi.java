// Part of the backend replacement: the study mode's booking (days, slots, orders), one order's
// detail, cancel and review, all of a student's orders, coupons. Seed: backend/peilian-order.json.
package com.landavik.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeilianOrderApi {

	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** A coach's day when the schedule table has no row for the coach and hour. */
	static final List<String> TWO_HOUR_SLOTS = Arrays.asList("08:00-10:00", "10:00-12:00", "14:00-16:00", "16:00-18:00",
			"19:00-21:00");
	static final List<String> THREE_HOUR_SLOTS = Arrays.asList("08:00-11:00", "14:00-17:00", "18:00-21:00");
	static final String CANCELLED = "peilianCancelledOrders";

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("peilian-order");
		// A seeded order's day is given as days from today.
		for (JSONObject o : db.table("peilianOrders")) {
			if (o.has("dayOffset")) {
				put(o, "bookingTime", LocalDate.now().plusDays(o.optInt("dayOffset")) + " " + o.optString("date").substring(0, 5));
			}
		}

		// The next 7 days, today first.
		s.on("peilian/getTimeTitle", p -> {
			JSONArray days = new JSONArray();
			for (int i = 0; i < 7; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				days.put(new JSONObject().put("time", d.toString()).put("week", WEEK[d.getDayOfWeek().getValue() - 1]));
			}
			return BackendServer.answer(1, days);
		});

		// State 1 free, 2 booked (hasNum of allNum), 3 begun, 4 the coach's regular rest.
		s.on("peilian/getDateContent", p -> {
			JSONObject plan = schedule(db, p.get("coachId"), p.get("hour"));
			JSONArray slots = new JSONArray();
			for (String slot : strings(plan.optJSONArray("slots"))) {
				int has = live(db, "slot", p.get("coachId"), p.get("day"), slot).size();
				int state = begun(p.get("day"), slot) ? 3 : strings(plan.optJSONArray("rest")).contains(slot) ? 4 : has > 0 ? 2 : 1;
				slots.put(new JSONObject().put("date", slot).put("riqi", p.get("day")).put("state", state)
						.put("hasNum", has).put("allNum", plan.optInt("allNum", 1)));
			}
			return BackendServer.answer(1, slots);
		});

		// Answer "order": [code] or, when placed, [1, order id, slot].
		s.on("peilian/order", p -> {
			String uid = p.get("uid"), day = p.get("day"), slot = p.get("slot");
			String coachId = "0".equals(p.get("coachId")) ? "1" : p.get("coachId");
			int code = 0;
			if (begun(day, slot)) {
				code = 3;
			} else if (!db.where("peilianOrders", "uid", uid).stream().filter(o -> o.optInt("state") == 5).toList().isEmpty()) {
				code = 5;
			} else if (!db.where("peilianOrders", "uid", uid).stream().filter(o -> o.optInt("state") == 6).toList().isEmpty()) {
				code = 9;
			} else if (!live(db, "uid", uid, day, slot).isEmpty()) {
				code = 6;
			} else if (!live(db, "uid", uid, day, null).isEmpty()) {
				code = 8;
			} else if (live(db, "slot", coachId, day, slot).size() >= schedule(db, coachId, p.get("hour")).optInt("allNum", 1)) {
				code = 4;
			}
			if (code != 0) {
				return BackendServer.answer(code, null).put("order", new JSONArray().put(String.valueOf(code)));
			}
			JSONObject coach = db.find("peilianCoaches", "id", p.get("coachId"));
			int id = Math.max(db.nextId("peilianOrders", "id"), db.nextId(CANCELLED, "id"));
			int hour = Integer.parseInt(p.get("hour"));
			int money = hour * (coach == null ? 100 : Integer.parseInt(coach.optString("carPrice").replaceAll("\\D.*", "")));
			JSONObject o = new JSONObject().put("id", id).put("orderId", "PL" + day.replace("-", "") + id)
					.put("uid", Integer.parseInt(uid)).put("coachId", Integer.parseInt(p.get("coachId")))
					.put("orderType", Integer.parseInt(p.get("type"))).put("state", coach == null ? 0 : 2)
					.put("bookingTime", day + " " + slot.substring(0, 5)).put("date", slot)
					.put("coachName", coach == null ? "" : coach.optString("name"))
					.put("phone", coach == null ? "" : coach.optString("phone"))
					.put("car", coach == null ? p.get("carStyle") + " " + p.get("gearbox") : coach.optString("car"))
					.put("startLocation", p.get("location")).put("endLocation", p.get("tolocation"))
					.put("shichang", hour).put("price", money).put("money", money).put("free", 0).put("pay", "未支付");
			db.table("peilianOrders").add(o);
			return BackendServer.answer(1, null).put("order", new JSONArray().put("1").put(String.valueOf(id)).put(slot));
		});

		s.on("peilian/queryOrderDetail", p -> {
			JSONObject o = db.find("peilianOrders", "id", p.get("orderId"));
			return o == null ? BackendServer.answer(2, null) : BackendServer.answer(1, o);
		});

		// 1 cancelled (the order leaves the lists), 2 too late (less than 2 hours to go: the coach
		// must cancel it), 0 no such order or it has already been served.
		s.on("peilian/cancelOrder", p -> {
			JSONObject o = db.find("peilianOrders", "id", p.get("orderId"));
			if (o == null || o.optInt("state") > 3) {
				return BackendServer.answer(0, null);
			}
			if (LocalDateTime.parse(o.getString("bookingTime").replace(' ', 'T')).isBefore(LocalDateTime.now().plusHours(2))) {
				return BackendServer.answer(2, null);
			}
			db.table("peilianOrders").remove(o);
			db.table(CANCELLED).add(o);
			return BackendServer.answer(1, null);
		});

		// An ended (5) or paid (6) order gets its review: the coach's review list grows, the
		// order is reviewed (7).
		s.on("peilian/writeReview", p -> {
			JSONObject o = db.find("peilianOrders", "id", p.get("orderId"));
			if (o == null || (o.optInt("state") != 5 && o.optInt("state") != 6) || p.get("pingjia").trim().isEmpty()) {
				return BackendServer.answer(2, null);
			}
			JSONObject user = db.find("users", "uid", o.get("uid"));
			db.table("peilianReviews").add(new JSONObject().put("id", Math.max(1000, db.nextId("peilianReviews", "id")))
					.put("coachId", o.opt("coachId")).put("xingji", Integer.parseInt(p.get("xingji")))
					.put("name", user == null ? "" : user.optString("name")).put("pingjia", p.get("pingjia"))
					.put("shijian", LocalDateTime.now().toString().substring(0, 16).replace('T', ' ')));
			o.put("state", 7);
			return BackendServer.answer(1, null);
		});

		// Every kind: the school orders (table "orders") and the peilian/peijia ones, latest first.
		s.on("peilian/queryStudentAllOrderCurr", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>(db.where("orders", "uid", p.get("uid")));
			found.addAll(db.where("peilianOrders", "uid", p.get("uid")));
			found.sort(Comparator.comparing((JSONObject o) -> o.optString("bookingTime")).reversed());
			return Db.paged(found, p);
		});

		s.on("peilian/queryCouponList", p -> {
			List<JSONObject> found = db.where("coupons", "uid", p.get("uid"));
			return Db.paged(found, p);
		});

		// 1 taken off the order, 2 no such coupon, 3 no such order, 4 expired, 5 used, 7 an
		// experience card of fewer hours than the order, 8 a discount larger than the order.
		s.on("peilian/useFree", p -> {
			JSONObject c = db.find("coupons", "id", p.get("couponId"));
			JSONObject o = db.find("peilianOrders", "id", p.get("orderId"));
			if (c == null) {
				return BackendServer.answer(2, null);
			}
			if (o == null) {
				return BackendServer.answer(3, null);
			}
			if (c.getString("endTime").substring(0, 10).compareTo(LocalDate.now().toString()) < 0) {
				return BackendServer.answer(4, null);
			}
			if (c.optBoolean("used")) {
				return BackendServer.answer(5, null);
			}
			if (c.optInt("hours") > 0 && c.optInt("hours") < o.optInt("shichang")) {
				return BackendServer.answer(7, null);
			}
			double free = c.optInt("hours") > 0 ? o.optDouble("money") : c.optDouble("money");
			if (free > o.optDouble("money")) {
				return BackendServer.answer(8, null);
			}
			c.put("used", true);
			o.put("free", free);
			return BackendServer.answer(1, null);
		});
	}

	/** The coach's slots for lessons of hour hours; coach 1 stands for any coach (orders with coach 0). */
	static JSONObject schedule(Db db, String coachId, String hour) throws JSONException {
		for (JSONObject row : db.where("peilianSchedules", "coachId", coachId)) {
			if (hour.equals(row.optString("hour"))) {
				return row;
			}
		}
		return new JSONObject().put("slots", new JSONArray("3".equals(hour) ? THREE_HOUR_SLOTS : TWO_HOUR_SLOTS))
				.put("allNum", "1".equals(coachId) ? 5 : 1);
	}

	/** Live (not yet served) orders of a coach's slot (key "slot") or of a student on a day, at slot if given. */
	static List<JSONObject> live(Db db, String key, String id, String day, String slot) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String coach = "1".equals(id) ? "0" : id;
		for (JSONObject o : db.table("peilianOrders")) {
			boolean mine = "slot".equals(key) ? coach.equals(o.optString("coachId")) : id.equals(o.optString("uid"));
			if (mine && o.optInt("state") <= 4 && o.optString("bookingTime").startsWith(day)
					&& (slot == null || overlap(slot, o.optString("date")))) {
				found.add(o);
			}
		}
		return found;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean overlap(String a, String b) {
		return a.substring(0, 5).compareTo(b.substring(6)) < 0 && b.substring(0, 5).compareTo(a.substring(6)) < 0;
	}

	static boolean begun(String day, String slot) {
		return !LocalDateTime.parse(day + "T" + slot.substring(0, 5)).isAfter(LocalDateTime.now());
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}
}
