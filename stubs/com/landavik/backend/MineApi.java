// Part of the backend replacement: the mine tab's screens: messages, the user's feedback, the study
// plan with the coaches' reviews of the user, and the download of the app's package.
package com.landavik.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

class MineApi {

	static void register(BackendServer s) {
		final Db db = s.db;
		db.load("mine");

		s.on("queryMessage", p -> Db.paged(db.where("messages", "type", p.get("type")), p));

		// Newest first, so a feedback just written heads the list.
		s.on("queryFeedback", p -> {
			List<JSONObject> rows = db.where("feedbacks", "uid", p.get("uid"));
			Collections.reverse(rows);
			return Db.paged(rows, p);
		});

		s.on("writeFeedBack", p -> {
			if (db.find("users", "uid", p.get("uid")) == null) {
				return BackendServer.answer(2, null);
			}
			String title = p.getOrDefault("title", "").trim();
			if (title.isEmpty()) {
				return BackendServer.answer(3, null);
			}
			JSONObject f = new JSONObject().put("id", db.nextId("feedbacks", "id")).put("uid", Integer.parseInt(p.get("uid")))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("title", title)
					.put("feedbackTime", "").put("content", "");
			db.table("feedbacks").add(f);
			return BackendServer.answer(1, null);
		});

		// [used count 2, 3, total count 2, 3, used minutes 2, 3, total minutes 2, 3, mode (0: by count)]
		s.on("getPlan", p -> {
			JSONObject plan = db.find("plans", "uid", p.get("uid"));
			if (plan == null) {
				return BackendServer.answer(2, null);
			}
			int[] count = new int[2], minutes = new int[2];
			for (JSONObject t : db.where("trainings", "uid", p.get("uid"))) {
				int i = "科三".equals(t.optString("subject")) ? 1 : 0;
				count[i]++;
				minutes[i] += t.optInt("minutes");
			}
			return BackendServer.answer(1, new JSONArray().put(count[0]).put(count[1]).put(plan.optInt("total2"))
					.put(plan.optInt("total3")).put(minutes[0]).put(minutes[1]).put(plan.optInt("totalTime2"))
					.put(plan.optInt("totalTime3")).put(plan.optInt("mode")));
		});

		s.on("queryCoachReviewList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("coachReviews", "uid", p.get("uid"))) {
				if (r.optString("subject").equals(p.get("subject"))) {
					rows.add(Db.without(r).put("pic", s.base() + r.optString("pic")));
				}
			}
			return Db.paged(rows, p);
		});
	}


	/** The package file of the version whose url names it (a zip holding that version's row), or 404. */
	static void apk(BackendServer s, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		JSONObject version;
		synchronized (s.db) {
			version = s.db.find("versions", "url", path);
		}
		byte[] out = new byte[0];
		if (version != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The body is a plain zip with no manifest and no code, unlike a real Android package,
			// so Android's installer would not install it.
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				zip.putNextEntry(new ZipEntry("assets/version.json"));
				zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
			}
			out = bos.toByteArray();
		}
		BackendServer.send(ex, version == null ? 404 : 200, "application/vnd.android.package-archive", out);
	}
}
