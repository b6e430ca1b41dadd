// Part of the backend replacement: log-in, the user's profile and password, push, the app version.
package com.landavik.backend;

import org.json.JSONObject;

class CoreApi {

	/** The keys of a user row that never leave the server. */
	static final String[] PRIVATE = { "password", "imei", "role", "lockReason", "smsCode" };

	/** The answer to a log-in whose secret was right; lockedCode is the code a stopped account gets. */
	private static JSONObject logIn(JSONObject user, String deviceImei, int lockedCode) throws org.json.JSONException {
		if (user == null) {
			return BackendServer.answer(2, null);
		}
		if (!"student".equals(user.optString("role"))) {
			return BackendServer.answer(4, null);
		}
		if (!user.optString("lockReason").isEmpty()) {
			return BackendServer.answer(lockedCode, null).put("reason", user.optString("lockReason"));
		}
		// 3: the account was last used on another device.
		String imei = user.optString("imei");
		int imeiState = imei.isEmpty() || imei.equals(deviceImei) ? 1 : 3;
		user.put("imei", deviceImei);
		return BackendServer.answer(1, Db.without(user, PRIVATE)).put("imei", imeiState);
	}

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("core");

		s.on("loginCheck", p -> {
			JSONObject user = db.find("users", "telphone", p.get("mobile"));
			if (user != null && !user.optString("password").equals(p.get("password"))) {
				return BackendServer.answer(3, null);
			}
			return logIn(user, p.get("imei"), 20);
		});

		// The SMS code: a new random one for a known student, kept until it is used.
		s.on("getIdentifyingCode", p -> {
			JSONObject user = db.find("users", "telphone", p.get("mobile"));
			if (user == null || !"student".equals(user.optString("role"))) {
				return BackendServer.answer(2, null);
			}
			user.put("smsCode", String.format("%06d", new java.util.Random().nextInt(1000000)));
			return BackendServer.answer(1, null);
		});

		s.on("identifyingCodeLogin", p -> {
			JSONObject user = db.find("users", "telphone", p.get("mobile"));
			if (user != null && (user.optString("smsCode").isEmpty() || !user.optString("smsCode").equals(p.get("code")))) {
				return BackendServer.answer(3, null);
			}
			if (user != null) {
				user.remove("smsCode");
			}
			return logIn(user, p.get("imei"), 7);
		});

		s.on("pushOrderAli", p -> {
			JSONObject push = new JSONObject(p);
			db.table("pushes").add(push);
			return BackendServer.answer(1, null).put("responseId", String.valueOf(db.table("pushes").size()));
		});

		s.on("queryMineDetail", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			return user == null ? BackendServer.answer(2, null) : BackendServer.answer(1, Db.without(user, PRIVATE));
		});

		s.on("updatePassword", p -> {
			JSONObject user = db.find("users", "uid", p.get("uid"));
			if (user == null) {
				return BackendServer.answer(2, null);
			}
			if (!user.optString("password").equals(p.get("oldPass"))) {
				return BackendServer.answer(3, null);
			}
			user.put("password", p.get("newPass"));
			return BackendServer.answer(1, null);
		});

		s.on("version", p -> {
			JSONObject newest = null;
			for (JSONObject v : db.table("versions")) {
				if (newest == null || v.optInt("versionCode") > newest.optInt("versionCode")) {
					newest = v;
				}
			}
			// The file's address is given relative to the server.
			JSONObject v = Db.without(newest);
			v.put("url", s.base() + newest.optString("url"));
			return BackendServer.answer(1, v);
		});
	}
}
