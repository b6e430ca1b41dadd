/*
 * Resolves the Uri a picture picker returns to a file path: file addresses directly, other
 * addresses through the media DATA column.
 */
package com.landavik.driver.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picked pictures.
 */
public class ImageUtils {

	/** The file path of a picked picture (a media content address or a file address), or null. */
	public static String getUriString(Uri uri, ContentResolver cr) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A provider without that column makes getColumnIndexOrThrow throw. An empty result gives
		// null, and the cursor is closed in every case.
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
					: null;
		} finally {
			cursor.close();
		}
	}
}
