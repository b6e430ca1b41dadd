/*
 * Lazily creates one request queue and one image loader backed by an in-memory bitmap cache, and
 * hands both out through a static instance.
 */
package com.landavik.driver.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley, set up once by App: the request queue and the image loader.
 */
public class InitVolley {

	/**
	 * Null until init runs.
	 */
	private static InitVolley instance;

	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private InitVolley(Context context) {
		// With the application context, the long-lived queue never keeps an Activity alive.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// LruCache counts entries unless sizeOf is overridden, so this cache holds up to 40
		// bitmaps whatever their size and drops the least recently used.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static void init(Context context) {
		// Later calls are ignored, so the first context passed in wins.
		if (instance == null) {
			instance = new InitVolley(context);
		}
	}

	public static InitVolley getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
