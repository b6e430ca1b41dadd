/*
 * Draws a progress value clamped to 0-100 as an orange line, then the percentage text, then a grey
 * line for the rest. setProgress stores the value and asks for a redraw.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar of 0-100 with the percentage written where the reached part ends.
 */
public class NumberProgressBar extends View {

	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = paint.measureText(text);
		float y = getHeight() / 2f;
		// The text's width is kept out of the track, so the text never runs off the end. Example:
		// width 200, text 30 wide and progress 50 give end 85, text from 85 to 115, and grey from
		// 115 to 200.
		float end = (getWidth() - textWidth) * progress / 100f;
		paint.setStrokeWidth(4);
		paint.setColor(0xFFF19228);
		canvas.drawLine(0, y, end, y, paint);
		// Subtracting half of ascent plus descent centres the text vertically on the line.
		canvas.drawText(text, end, y - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(end + textWidth, y, getWidth(), y, paint);
	}
}
