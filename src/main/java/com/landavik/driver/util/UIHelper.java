/*
 * Names photo files by the time they are taken, fixes two folders for them, and builds the camera
 * and gallery intents, both pointed at a target file through EXTRA_OUTPUT.
 */
package com.landavik.driver.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Where photos are kept and the requests that take one with the camera or pick one from the
 * gallery.
 */
public class UIHelper {

	/** The photo folder on the SD card. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	/** The photo folder when there is no SD card. */
	public static final File PHOTO_DIR_NO_CARD = new File(Environment.getDataDirectory(),
			"data/com.landavik.driver/photo");

	/** A new photo's file name, from the time it is taken. */
	public static String getPhotoFileName() {
		// The quoted parts are literal, giving IMG_, the date, '_', the time to the second, '_',
		// the milliseconds and .jpg. The milliseconds keep two photos taken within the same second
		// apart, and Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(new Date());
	}

	/** The camera, writing the photo to f. */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera saves the full-size photo to f instead of returning a small
		// preview in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/** The gallery: the picked picture comes back as the result's data. */
	public static Intent getPhotoPickIntent(File f) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
}
