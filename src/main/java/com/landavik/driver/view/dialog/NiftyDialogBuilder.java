/*
 * Every with method writes straight into the dialog_nifty views and returns the same dialog, so
 * the calls chain in any order. The chosen effect is the only thing stored; show() displays the
 * dialog and then plays that effect on the root view.
 */
package com.landavik.driver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.landavik.driver.R;

/**
 * The app's confirm dialog: title, divider, message and up to two buttons, set up by a chain of calls.
 */
public class NiftyDialogBuilder extends Dialog {

	private final View root;
	private Effectstype effect;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		// The content is set in the constructor so every later findViewById finds the dialog_nifty
		// views.
		setContentView(R.layout.dialog_nifty);
		root = findViewById(R.id.nifty_root);
	}

	public NiftyDialogBuilder withTitle(String title) {
		((TextView) findViewById(R.id.nifty_title)).setText(title);
		return this;
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException for text
	 * it cannot parse, as do the other color setters.
	 */
	public NiftyDialogBuilder withTitleColor(String color) {
		((TextView) findViewById(R.id.nifty_title)).setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		findViewById(R.id.nifty_divider).setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(String message) {
		((TextView) findViewById(R.id.nifty_message)).setText(message);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		((TextView) findViewById(R.id.nifty_message)).setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		this.effect = effect;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		return buttonText(R.id.nifty_button1, text);
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		return buttonText(R.id.nifty_button2, text);
	}

	/**
	 * Giving a button text also makes it visible; setButton1Click and setButton2Click leave
	 * visibility as it is.
	 */
	private NiftyDialogBuilder buttonText(int id, String text) {
		Button button = (Button) findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		findViewById(R.id.nifty_button1).setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		findViewById(R.id.nifty_button2).setOnClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		// The dialog is shown first and then faded in from alpha 0 to 1 over 300 ms; with no
		// effect set it appears at once.
		super.show();
		if (effect == Effectstype.Fadein) {
			AlphaAnimation fade = new AlphaAnimation(0, 1);
			fade.setDuration(300);
			root.startAnimation(fade);
		}
	}
}
