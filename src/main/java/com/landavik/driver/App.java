/*
 * Sets up process-wide services at start-up and keeps a static key/value map that any screen can
 * read and write through get and put.
 */
package com.landavik.driver;

import java.util.HashMap;
import java.util.Map;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;
import com.landavik.driver.network.InitVolley;

/**
 * The application: a key/value store the screens share, Volley and the push account.
 */
public class App extends Application {

	/**
	 * Static, so entries outlive every screen; get returns null for a key that was never put.
	 */
	private static final Map<String, Object> values = new HashMap<String, Object>();

	/** The push account service; null until the push service is up. */
	public static CloudPushService MycloudPushService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any screen opens, so InitVolley.getInstance hands out the shared queue
		// rather than null.
		InitVolley.init(this);
		MycloudPushService = new CloudPushService(this);
	}

	public static Object get(String key) {
		return values.get(key);
	}

	public static void put(String key, Object value) {
		values.put(key, value);
	}
}
