/*
 * Reports whether external storage is mounted read-write; read-only media has a separate state and
 * gives false.
 */
package com.landavik.driver.util;

import android.os.Environment;

/**
 * The SD card (external storage).
 */
public class SDCardUtil {

	/** Whether the SD card is there and can be written. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
