/*
 * Holds an optional popup window; dismiss closes it when one is held and does nothing otherwise.
 */
package com.landavik.driver.view.pop;

import android.widget.PopupWindow;

/**
 * A popup menu of the booking screens; callers only close it.
 */
public class PopMenu {

	private PopupWindow popupWindow;

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
