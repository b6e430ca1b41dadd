/*
 * The constructor inflates subjectpopmenu from the given context, which must be an Activity, and
 * wires its three buttons. show places the window at the bottom of the given view's window with
 * the popwin_anim_style animation. Every button closes the window, after the subject, if any, has
 * been sent.
 */
package com.landavik.driver.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.landavik.driver.R;
import com.landavik.driver.util.MessageUtil;

/**
 * Bottom popup for choosing the subject of a booking. A choice sends "科二" or "科三" to the
 * handler with what 5 under the key "subject".
 */
public class SubjectPopMenu implements View.OnClickListener {

	private PopupWindow popupWindow;
	private Handler handler;

	public SubjectPopMenu(Context context, Handler handler) {
		View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.subjectpopmenu, null);
		this.handler = handler;
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// PopupWindow relies on a background to handle touches outside it and the back key, which
		// show then enables through setOutsideTouchable and setFocusable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		contentView.findViewById(R.id.subject_two).setOnClickListener(this);
		contentView.findViewById(R.id.subject_three).setOnClickListener(this);
		contentView.findViewById(R.id.subject_cancel).setOnClickListener(this);
	}

	public void show(View view) {
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_two:
			MessageUtil.sendMessage(handler, 5, "subject", "科二");
			break;
		case R.id.subject_three:
			MessageUtil.sendMessage(handler, 5, "subject", "科三");
			break;
		}
		// Reached for all three buttons, so cancel only closes the window.
		dismiss();
	}
}
