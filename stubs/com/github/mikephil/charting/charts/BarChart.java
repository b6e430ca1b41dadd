// Stand-in for the old MPAndroidChart API (not served): a plain View that holds the BarData it is
// given and draws nothing; the style setters the app calls do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

/**
 * Unlike the library's BarChart, which draws the bars in onDraw, this View keeps the BarData it is
 * given and draws nothing.
 */
public class BarChart extends View {
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private BarData data;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	public BarData getData() {
		return data;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	/**
	 * Each style setter below ignores its argument, while the library's setters change the
	 * drawing: for example, setDrawYValues there decides whether each bar's value is printed.
	 */
	public void setDrawYValues(boolean enabled) {
	}

	public void setDrawValueAboveBar(boolean enabled) {
	}

	public void setDescription(String description) {
	}

	public void set3DEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDrawHorizontalGrid(boolean enabled) {
	}

	public void setDrawVerticalGrid(boolean enabled) {
	}

	public void setValueTextSize(float size) {
	}

	public void setDrawBorder(boolean enabled) {
	}
}
