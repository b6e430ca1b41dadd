/*
 * Builds the loading dialog through the static createDialog factory. The factory inflates the
 * layout at once, so setMessage can find the message view. setMessage returns the dialog, so calls
 * chain, as in createDialog(this).setMessage(text).show().
 */
package com.landavik.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landavik.driver.R;

/**
 * The loading dialog: a spinner with a message.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog_untran);
		setContentView(R.layout.dialog_progress);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.progress_message)).setText(message);
		return this;
	}
}
