/*
 * Adds two helpers to Volley's NetworkImageView: one sets a placeholder resource and shows it at
 * once, the other loads a URL with the picture clipped to the view's outline.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley image view with a default image and a round (avatar) form.
 */
public class CustomNetWorkImageView extends NetworkImageView {

	public CustomNetWorkImageView(Context context) {
		super(context);
	}

	public CustomNetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImage(int resId) {
		// The default id covers the wait for a URL; the next line also fills the view before any
		// URL is set.
		setDefaultImageResId(resId);
		setImageResource(resId);
	}

	public void setRoundedImageUrl(String url, ImageLoader imageLoader) {
		// The outline follows the view's background, so a round background gives a round picture.
		setClipToOutline(true);
		setImageUrl(url, imageLoader);
	}
}
