/*
 * Draws a grey full ring with an orange arc over it; the arc's sweep is the progress share of the
 * total, starting at the top and going clockwise. Both setters store the value and redraw; neither
 * clamps it.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress out of the total (the percentage is written beside it).
 */
public class TasksCompletedView extends View {

	private int mTotalProgress = 100;
	private int mProgress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setmTotalProgress(int totalProgress) {
		mTotalProgress = totalProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 8 * getResources().getDisplayMetrics().density;
		// The radius leaves one stroke width of margin, so the thick ring stays inside the view.
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFF19228);
		// -90 degrees is twelve o'clock, and progress above the total draws a full ring. Example:
		// progress 30 of 120 sweeps 90 degrees, a quarter ring.
		canvas.drawArc(oval, -90, 360f * Math.min(mProgress, mTotalProgress) / mTotalProgress, false, paint);
	}
}
