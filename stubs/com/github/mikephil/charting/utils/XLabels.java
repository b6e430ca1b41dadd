// Stand-in for the old MPAndroidChart API (not served): x-axis label settings (they do nothing).
package com.github.mikephil.charting.utils;

public class XLabels {
	public enum XLabelPosition {
		/**
		 * Only BOTTOM here; the library also offers TOP.
		 */
		BOTTOM
	}

	public void setPosition(XLabelPosition position) {
	}

	public void setCenterXLabelText(boolean center) {
	}
}
