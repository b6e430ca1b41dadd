// Stand-in for the old MPAndroidChart API (not served): y-axis label settings (they do nothing).
package com.github.mikephil.charting.utils;

public class YLabels {
	public enum YLabelPosition {
		/**
		 * Only BOTH_SIDED here; the library also offers LEFT.
		 */
		BOTH_SIDED
	}

	public void setLabelCount(int count) {
	}

	public void setPosition(YLabelPosition position) {
	}
}
