/*
 * Shows the accompany-driver screen by setting its layout on the base activity; it holds no other
 * logic.
 */
package com.landavik.driver.view.activity.e;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

public class AccompanyDriverActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accompany_driver);
	}
}
