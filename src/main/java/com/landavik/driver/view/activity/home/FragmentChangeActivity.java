package com.landavik.driver.view.activity.home;

import android.os.Bundle;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * The school mode's main screen: its content with the side menu (SampleListFragment) in a drawer.
 */
public class FragmentChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_change);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SampleListFragment()).commit();
		}
	}
}
