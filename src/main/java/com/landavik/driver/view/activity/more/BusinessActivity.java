/*
 * A single-screen activity: onCreate runs the superclass setup first, as the platform requires,
 * then inflates activity_business as the whole content.
 */
package com.landavik.driver.view.activity.more;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * Shows the business layout and has no other behaviour.
 */
public class BusinessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
	}
}
