/*
 * Shows the placeholder at once, then asks the shared Volley image loader for the url and swaps in
 * the bitmap if one arrives.
 */
package com.landavik.driver.imageviewloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.landavik.driver.network.InitVolley;

/**
 * Loads an image from the server into an ImageView, showing the default picture until it arrives
 * (and when it can't be had).
 */
public class ImageDownloader {

	private final Drawable defaultImage;

	public ImageDownloader(Context context, Drawable defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void download(String url, final ImageView view) {
		// Set first so that a reused ImageView never keeps an earlier picture while the request
		// runs.
		view.setImageDrawable(defaultImage);
		InitVolley.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's loader calls back at once with a null bitmap on a cache miss, so this
				// check keeps the placeholder until the real response comes.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
			}
		});
	}
}
