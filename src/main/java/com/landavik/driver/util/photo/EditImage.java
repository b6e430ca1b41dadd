/*
 * Edits the picture in a CropImageView through the view's mHighlightViews list, whose first
 * rectangle is the crop frame in the bitmap's pixel coordinates: crop fills the list, cropAndSave
 * cuts the bitmap to the frame, and cropCancel empties it. rotate works apart from the frame and
 * returns a new bitmap.
 */
package com.landavik.driver.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.landavik.driver.view.photo.CropImageView;

/**
 * The edits of the picture a CropImageView shows: a crop frame (crop, then cropAndSave or
 * cropCancel) and rotation. mSaving is true while no edit is under way: the view then draws no
 * frame.
 */
public class EditImage {

	public boolean mSaving = true;
	private final CropImageView mImageView;

	public EditImage(Context context, CropImageView imageView, Bitmap bitmap) {
		mImageView = imageView;
	}

	/** Puts a crop frame over bm: a square of four fifths of its shorter side, centred. */
	public void crop(Bitmap bm) {
		// Integer arithmetic: a 1000 by 600 bitmap gives side 480, left (1000-480)/2 = 260 and top
		// 60, so the frame runs from 260,60 to 740,540.
		int side = Math.min(bm.getWidth(), bm.getHeight()) * 4 / 5;
		float left = (bm.getWidth() - side) / 2, top = (bm.getHeight() - side) / 2;
		mImageView.mHighlightViews.clear();
		mImageView.mHighlightViews.add(new RectF(left, top, left + side, top + side));
		mImageView.invalidate();
	}

	/** The part of bm inside the crop frame, which goes; bm itself when there is no frame. */
	public Bitmap cropAndSave(Bitmap bm) {
		if (mImageView.mHighlightViews.isEmpty()) {
			return bm;
		}
		Rect r = new Rect();
		// round turns the frame into whole pixels. Clearing the frame afterwards means a second
		// call returns bm unchanged.
		mImageView.mHighlightViews.get(0).round(r);
		mImageView.mHighlightViews.clear();
		return Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height());
	}

	public void cropCancel() {
		mImageView.mHighlightViews.clear();
		mImageView.invalidate();
	}

	public Bitmap rotate(Bitmap bm, float degree) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		// filter true smooths the result; a 90-degree turn swaps width and height.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}
}
