/*
 * onDraw maps each frame through the image matrix into view coordinates. onTouchEvent turns finger
 * movement back into picture pixels before moving the first frame. mState starts at 2, so touches
 * go to ImageView until setState(0).
 */
package com.landavik.driver.view.photo;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.landavik.driver.util.photo.EditImage;

/**
 * A picture being edited: draws the crop frames over it and, in the crop state (0), lets the
 * finger move the frame. The frames are in the picture's pixels.
 */
public class CropImageView extends ImageView {

	/**
	 * Filled by callers; drawing shows every frame, touch moves only the first.
	 */
	public ArrayList<RectF> mHighlightViews = new ArrayList<RectF>();
	private EditImage mEditImage;
	private int mState = 2;
	private float mLastX, mLastY;
	private final Paint mPaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.WHITE);
	}

	public void setEditImage(EditImage editImage) {
		mEditImage = editImage;
	}

	/** 0: crop (the frame follows the finger); other states take no touch. */
	public void setState(int state) {
		mState = state;
	}

	public void hideHighlightView() {
		mHighlightViews.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mEditImage == null || mEditImage.mSaving) {
			return;
		}
		for (RectF frame : mHighlightViews) {
			RectF r = new RectF();
			getImageMatrix().mapRect(r, frame);
			// The image matrix is relative to the content area, so the padding is added to land on
			// the drawn picture.
			r.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(r, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState != 0 || mHighlightViews.isEmpty() || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float[] m = new float[9];
			getImageMatrix().getValues(m);
			RectF frame = mHighlightViews.get(0);
			// Dividing by the matrix scale turns view pixels into picture pixels: at scale 2, a 40
			// px finger move shifts the frame 20 picture pixels.
			float dx = (event.getX() - mLastX) / m[Matrix.MSCALE_X];
			float dy = (event.getY() - mLastY) / m[Matrix.MSCALE_Y];
			// the frame stays inside the picture
			dx = Math.max(-frame.left, Math.min(dx, getDrawable().getIntrinsicWidth() - frame.right));
			dy = Math.max(-frame.top, Math.min(dy, getDrawable().getIntrinsicHeight() - frame.bottom));
			// E.g. a frame with left 10 and right 90 on a picture 100 px wide: a requested dx of
			// 30 becomes min(30, 10) = 10, and -50 becomes max(-10, -50) = -10.
			frame.offset(dx, dy);
			invalidate();
		}
		// Updated on every event, ACTION_DOWN included, so the first move is measured from where
		// the finger went down; returning true keeps the gesture's later events coming here.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
