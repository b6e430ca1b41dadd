/*
 * Sets no layout of its own and places SampleListFragment straight into the window's content view.
 */
package com.landavik.driver.view.activity.home;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;

/**
 * The school mode's main screen: the school menu (SampleListFragment) as its content.
 */
public class FragmentChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so adding it only on a fresh
		// start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SampleListFragment()).commit();
		}
	}
}
