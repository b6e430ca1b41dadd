/*
 * Hosts two swipeable pages of training progress, one per subject, with two text labels above them
 * acting as tabs. Tapping a label moves the pager to its page, and each page change recolors the
 * labels so only the selected one carries the highlight color. Both pages are ProgressFragment
 * instances told their index when created.
 */
package com.landavik.driver.view.activity.progress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * 练车进度
 */
public class ProgressActivity extends BaseActivity implements View.OnClickListener {

	private TextView subject2Txt;
	private TextView subject3Txt;

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		getTitleBar().setTitle("学时管理");
		initView();
	}

	private void initView() {
		subject2Txt = (TextView) findViewById(R.id.progress_subject_2);
		subject3Txt = (TextView) findViewById(R.id.progress_subject_3);

		subject2Txt.setOnClickListener(this);
		subject3Txt.setOnClickListener(this);

		// The first label starts highlighted because the pager opens on page 0.
		subject2Txt.setTextColor(getResources().getColor(R.color.main_title_button));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());

		// Keeps up to two pages on each side alive, so with only two pages neither fragment is
		// destroyed when swiped away and its loaded data stays.
		pager.setOffscreenPageLimit(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_subject_2:
			pager.setCurrentItem(0);
			break;
		case R.id.progress_subject_3:
			pager.setCurrentItem(1);
			break;
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when the manager does not already hold a fragment
		 * for the position; the index decides which subject the page loads.
		 */
		@Override
		public Fragment getItem(int position) {
			return new ProgressFragment(position);
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Both labels are reset first so the previous selection loses its highlight before the
			// new one is colored.
			subject2Txt.setTextColor(getResources().getColor(R.color.black));
			subject3Txt.setTextColor(getResources().getColor(R.color.black));

			switch (position) {
			case 0:
				subject2Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				subject3Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
}
