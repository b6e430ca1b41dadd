// Stand-in for the old MPAndroidChart API (not served): a labelled list of bars; the bar spacing
// setter does nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
	private final List<BarEntry> yVals;
	private final String label;

	public BarDataSet(List<BarEntry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<BarEntry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Ignored here; the library spaces the bars by this percent.
	 */
	public void setBarSpacePercent(float percent) {
	}
}
