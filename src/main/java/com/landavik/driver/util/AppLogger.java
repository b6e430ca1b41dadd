/*
 * Writes error messages under the tag "driver"; a null message is logged as the text "null".
 */
package com.landavik.driver.util;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLogger {

	public static void e(String message) {
		Log.e("driver", String.valueOf(message));
	}
}
