/*
 * A CustomNetWorkImageView subclass with only the layout constructor, so it can be inflated from
 * XML but not created in code.
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.util.AttributeSet;

import com.landavik.driver.view.CustomNetWorkImageView;

/**
 * The picture of a tip row (exam_cheats_adapter_item): the same view ExamStraightAdapter reads as
 * a CustomNetWorkImageView.
 */
public class MyImgeview extends CustomNetWorkImageView {

	public MyImgeview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
