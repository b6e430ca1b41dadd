/*
 * Reuses StudyHomeActivity unchanged and only replaces the stored study mode.
 */
package com.landavik.driver.view.activity.driverpeijia.home;

import android.os.Bundle;

import com.landavik.driver.App;
import com.landavik.driver.view.activity.driverpeilian.home.StudyHomeActivity;

/**
 * Home of the accompanied-drive mode: the same screen and side menu as StudyHomeActivity.
 */
public class PeijiaHomeActivity extends StudyHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, which first stores peilian; writing afterwards leaves
		// pejia as the value.
		App.put("study", "pejia");
	}
}
