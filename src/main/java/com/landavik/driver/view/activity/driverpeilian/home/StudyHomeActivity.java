/*
 * Stores peilian as the study mode and inflates a drawer layout. One transaction then puts the
 * coach fragment in the content pane and the menu fragment in the drawer pane. toggle opens or
 * closes the drawer at the start edge and relies on the drawer found in onCreate.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * Home of the study mode: StudyCoachShowFragment, with StudySampleListFragment as the side menu.
 */
public class StudyHomeActivity extends BaseActivity {
	private DrawerLayout drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.put("study", "peilian");
		setContentView(R.layout.study_home);
		drawer = (DrawerLayout) findViewById(R.id.study_home_drawer);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.study_home_content, new StudyCoachShowFragment())
				.replace(R.id.study_home_menu, new StudySampleListFragment()).commit();
	}

	/** Opens the side menu, or closes it when it is open. */
	public void toggle() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			drawer.openDrawer(GravityCompat.START);
		}
	}
}
