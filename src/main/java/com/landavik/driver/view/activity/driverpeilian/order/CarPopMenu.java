/*
 * Shows a bottom popup where the user picks a car style and a gearbox type, then reports the
 * choice to the caller's Handler. Each RadioGroup listener copies the checked button's label into
 * carStyle or carBox. Submit joins the two as "style--box", sends the result with code 1 under key
 * "car", and closes the popup. Cancel only closes it.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landavik.driver.R;
import com.landavik.driver.util.MessageUtil;

public class CarPopMenu implements View.OnClickListener {

	private PopupWindow popupWindow;
	private Button submitBtn, cancelBtn;
	private RadioGroup carRadio, boxRadio;
	private Handler handler;
	/**
	 * These defaults are what gets submitted until the user changes a selection, because check()
	 * in the constructor runs before any listener is attached and so triggers no update.
	 */
	private String carStyle = "紧凑型车", carBox = "自动挡";

	public CarPopMenu(Context context, Handler handler) {
		// context must be an Activity; any other Context fails at this cast.
		View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.carpopmenu, null);

		this.handler = handler;

		// The popup spans the full width, with its height taken from the carpopmenu_h dimension.
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.carpopmenu_h));
		// 设置点击窗口外边窗口消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		submitBtn = (Button) contentView.findViewById(R.id.car_submit);
		cancelBtn = (Button) contentView.findViewById(R.id.car_cancel);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		carRadio = (RadioGroup) contentView.findViewById(R.id.pop_car_style);
		boxRadio = (RadioGroup) contentView.findViewById(R.id.pop_car_box);

		RadioButton rdb = (RadioButton) carRadio.getChildAt(0);
		carRadio.check(rdb.getId());
		carRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// The loop reads exactly three children, so the group must hold at least three
				// RadioButtons or getChildAt returns null. Splitting on the full-width "（" keeps
				// only the text before it: a label "X（Y）" yields "X", and a label without "（" is
				// kept whole.
				for (int i = 0; i < 3; i++) {
					RadioButton rdb = (RadioButton) radioGroup.getChildAt(i);
					if (rdb.getId() == checkId) {
						carStyle = rdb.getText().toString().split("（")[0];
					}
				}
			}
		});

		rdb = (RadioButton) boxRadio.getChildAt(0);
		boxRadio.check(rdb.getId());
		boxRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// The gearbox group is read as exactly two children, and the label is kept
				// unchanged.
				for (int i = 0; i < 2; i++) {
					RadioButton rdb = (RadioButton) radioGroup.getChildAt(i);
					if (rdb.getId() == checkId) {
						carBox = rdb.getText().toString();
					}
				}
			}
		});
	}

	public void show(View view) {
		// The popup is shown first and configured afterwards; update() applies the focus,
		// background and outside-touch settings to the window that is already visible, so touching
		// outside it dismisses it.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// 设置window获取焦点
		popupWindow.setFocusable(true);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口以外窗口消失
		popupWindow.setOutsideTouchable(true);
		// 刷新popupwindow
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_submit:
			StringBuffer sb = new StringBuffer();
			sb.append(carStyle)
					.append("--")
					.append(carBox);
			// The handler receives what code 1, key "car" and the joined text.
			MessageUtil.sendMessage(handler, 1, "car", sb.toString());
			dismiss();
			break;
		case R.id.car_cancel:
			dismiss();
			break;
		}
	}

}
