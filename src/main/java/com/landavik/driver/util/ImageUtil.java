/*
 * Decodes an image file in two passes: first only its size, then the pixels with a power-of-two
 * sample size chosen from that size.
 */
package com.landavik.driver.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding pictures from files.
 */
public class ImageUtil {

	/**
	 * The picture at path, scaled down (by halves) to no more than twice width pixels across;
	 * null when it can't be read or does not fit in memory.
	 */
	public static Bitmap parseBitmap(String path, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		// An unreadable file leaves no width, so no second decode is tried.
		if (opts.outWidth <= 0) {
			return null;
		}
		opts.inSampleSize = 1;
		// Example: outWidth 3000 and width 1000 stop at inSampleSize 2, because 3000/4 = 750 is
		// below 1000, which gives a bitmap 1500 pixels across. A width of 0 or less keeps the full
		// size.
		while (width > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		try {
			return decode(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}
}
