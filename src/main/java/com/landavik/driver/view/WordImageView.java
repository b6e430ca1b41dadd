/*
 * Keeps a table from drawable resource id to a word and draws that word centred over the picture.
 * The word is looked up from the layout's android:src and again on every setImageResource.
 * Pictures with no table entry get no word.
 */
package com.landavik.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageView;

import com.landavik.driver.R;

/**
 * An image button whose picture is a plain coloured shape: it writes over the shape the word that
 * picture stands for, so a button whose picture the code switches (列表/地图) switches its word
 * too, and a hidden button hides its word. Every picture here is light enough for the dark word.
 */
public class WordImageView extends ImageView {

	/**
	 * The pressed and default forms of one picture share a word, so switching between them keeps
	 * the text.
	 */
	private static final SparseArray<String> WORDS = new SparseArray<String>();
	static {
		WORDS.put(R.drawable.titlebar_back, "返回");
		WORDS.put(R.drawable.home_mine, "我的");
		WORDS.put(R.drawable.menu_list, "列表");
		WORDS.put(R.drawable.menu_map, "地图");
		WORDS.put(R.drawable.show_area, "区域");
		WORDS.put(R.drawable.show_map, "收起");
		WORDS.put(R.drawable.private_letter, "私信");
		WORDS.put(R.drawable.message_delete, "删除");
		WORDS.put(R.drawable.titlebar_pen, "修改");
		WORDS.put(R.drawable.icon_close, "关闭");
		WORDS.put(R.drawable.study_guide_close, "关闭");
		WORDS.put(R.drawable.price_am_default, "上午");
		WORDS.put(R.drawable.price_am_press, "上午");
		WORDS.put(R.drawable.price_pm_default, "下午");
		WORDS.put(R.drawable.price_pm_press, "下午");
		WORDS.put(R.drawable.review_good_default, "好评");
		WORDS.put(R.drawable.review_good_press, "好评");
		WORDS.put(R.drawable.review_center_default, "中评");
		WORDS.put(R.drawable.review_center_press, "中评");
		WORDS.put(R.drawable.review_bad_default, "差评");
		WORDS.put(R.drawable.review_bad_press, "差评");
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String word;

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF333333);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		// Reads the raw resource id of android:src from the layout attributes; a layout without
		// src gives 0, which has no entry, so no word is drawn.
		word = WORDS.get(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Only this setter updates the word; a picture set through setImageDrawable or
		// setImageBitmap keeps the previous word.
		word = WORDS.get(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (word != null) {
			// Drawn after the picture, so the word sits on top. The baseline (height - ascent -
			// descent) / 2 centres the text, since ascent is negative. Example: height 40, ascent
			// -11 and descent 3 give a baseline at 24.
			canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
