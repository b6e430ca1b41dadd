/*
 * Each setting is one key in the private preferences file "driver": a save method writes it, and a
 * show method reads it with its own default. Writes go through apply, which updates memory at once
 * and the disk later, so a show right after a save sees the new value. Each put opens and applies
 * its own editor.
 */
package com.landavik.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and the chosen school, kept in SharedPreferences.
 * A uid of -1 means nobody is logged in.
 */
public class SystemUtil {

	private final SharedPreferences sp;

	public SystemUtil(Context context) {
		sp = context.getSharedPreferences("driver", Context.MODE_PRIVATE);
	}

	private void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void saveUid(int uid) { put("uid", uid); }
	/**
	 * -1 is the default, so a fresh install reads as logged out.
	 */
	public int showUid() { return sp.getInt("uid", -1); }

	public void saveRemember(int remember) { put("remember", remember); }
	public int showRemember() { return sp.getInt("remember", 0); }

	public void saveBook(int book) { put("book", book); }
	public int showBook() { return sp.getInt("book", 0); }

	public void saveRefresh(int refresh) { put("refresh", refresh); }
	public int showRefresh() { return sp.getInt("refresh", 0); }

	public void saveFirst(int first) { put("first", first); }

	/**
	 * This class has no writer for moshi, so read through it the value stays 0.
	 */
	public int showMoshi() { return sp.getInt("moshi", 0); }

	public void saveCity(String city) { put("city", city); }
	public String showCity() { return sp.getString("city", ""); }

	public void savePrivonce(String privonce) { put("privonce", privonce); }
	public String showPrivonce() { return sp.getString("privonce", ""); }

	/**
	 * max and max3 are only written here; there is no matching read method.
	 */
	public void saveMax(int max) { put("max", max); }
	public void saveMax3(int max3) { put("max3", max3); }

	public void saveSchoolName(String name) { put("schoolName", name); }
	public String showSchoolName() { return sp.getString("schoolName", ""); }

	public void saveBh(int bh) { put("bh", bh); }
	public int showBh() { return sp.getInt("bh", 0); }

	public void saveSchoolId(int id) { put("schoolId", id); }
	public int showSchoolId() { return sp.getInt("schoolId", 0); }
}
