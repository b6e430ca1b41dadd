// Stand-in for the Umeng share SDK (not served; no share service is rebuilt): an image to
// share, given as a resource id, a URL or a bitmap; it holds what it is given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final int resId;
	private final String url;
	private Bitmap bitmap;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resId = 0;
		this.url = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this(context, 0);
		this.bitmap = bitmap;
	}
}
