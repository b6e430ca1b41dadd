/*
 * A popup holding one image view that takes another view's picture on each zoomIn call and sizes
 * itself from that view times the given factors. A tap on the picture dismisses it, and with the
 * empty background and outside touch on, so does a tap around it.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows the picture of an image view enlarged over the screen; a tap closes it.
 */
public class CyZoomInImagePopupWindow extends PopupWindow {

	private final ImageView image;

	public CyZoomInImagePopupWindow(Context context) {
		super(context);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	/** Shows the picture of view scaled by scaleX / scaleY, centred on the screen. */
	public void zoomIn(View view, float scaleX, float scaleY) {
		// A view that is not an ImageView leaves the picture the popup showed last.
		if (view instanceof ImageView) {
			image.setImageDrawable(((ImageView) view).getDrawable());
		}
		// Example: a 100 x 80 view with scales 3 and 2 gives a 300 x 160 popup.
		setWidth((int) (view.getWidth() * scaleX));
		setHeight((int) (view.getHeight() * scaleY));
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
