// Part of the backend replacement: the sign-up for a driving course, with the learner's photo.
package com.landavik.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;

class SignApi {

	static void register(BackendServer s) {
		final Db db = s.db;

		// 2: the photo is no picture, 3: not an ID card number, 4: not a mobile number.
		s.on("sign", p -> {
			BufferedImage photo = null;
			try {
				photo = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.get("photo"))));
			} catch (IllegalArgumentException | NullPointerException | IOException e) {
				// not Base64 or not an image: no picture
			}
			if (photo == null) {
				return BackendServer.answer(2, null);
			}
			if (!String.valueOf(p.get("idCard")).matches("\\d{17}[\\dXx]")) {
				return BackendServer.answer(3, null);
			}
			if (!String.valueOf(p.get("phone")).matches("1\\d{10}")) {
				return BackendServer.answer(4, null);
			}
			JSONObject row = new JSONObject(p);
			row.put("id", db.table("signups").size() + 1);
			row.put("photoWidth", photo.getWidth());
			row.put("photoHeight", photo.getHeight());
			db.table("signups").add(row);
			return BackendServer.answer(1, null).put("id", row.getInt("id"));
		});
	}
}
