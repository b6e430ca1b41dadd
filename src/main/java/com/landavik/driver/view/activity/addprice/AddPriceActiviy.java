/*
 * Shows only the shared title bar layout with the title 加价; the screen has no other content or
 * behaviour.
 */
package com.landavik.driver.view.activity.addprice;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * The side menu's "加价" entry: a titled screen.
 */
public class AddPriceActiviy extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlebar);
		getTitleBar().setTitle("加价");
	}
}
