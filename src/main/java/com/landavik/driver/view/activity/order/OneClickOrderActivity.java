/*
 * Inflates the shared titlebar layout as the whole content and sets its title, so the screen holds
 * only the title bar.
 */
package com.landavik.driver.view.activity.order;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * The side menu's "一键预约" entry (hidden in the menu): a titled screen.
 */
public class OneClickOrderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlebar);
		getTitleBar().setTitle("一键预约");
	}
}
