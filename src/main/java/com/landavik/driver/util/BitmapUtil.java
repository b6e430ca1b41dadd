/*
 * Encodes a Bitmap as Base64 JPEG text, so a picture can travel as a string value.
 */
package com.landavik.driver.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.util.Base64;

/**
 * Pictures as text.
 */
public class BitmapUtil {

	/** The picture as a JPEG in Base64; null for no picture. */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG output. Base64.DEFAULT wraps the text with line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
