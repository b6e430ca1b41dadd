/*
 * Hosts two tabs, tasks (ActFragment) and mall (MallFragment), in a ViewPager, with two text
 * labels above it acting as tab buttons. Tapping a label moves the pager to its page, and each
 * page selection recolors the labels so the selected one stands out. The adapter creates the
 * fragments lazily and caches them in fragmentList, so each position reuses one instance. The
 * title bar hides its back button and shows a fixed title.
 */
package com.landavik.driver.view.activity.home;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.view.activity.mall.MallFragment;

public class ActActivity extends BaseActivity implements View.OnClickListener {

	private TextView actTxt,mallTxt;

	private ViewPager pager;

	private DisplayMetrics dm = new DisplayMetrics();

	private static int tabWidth;
	
	/**
	 * Cache indexed by pager position (0 tasks, 1 mall); getItem fills a slot the first time that
	 * position is requested.
	 */
	private Fragment[] fragmentList = new Fragment[2];
	public static final String ARG = "arg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act2);

		initData();
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
		((ImageView) titlebar.findViewById(R.id.titlebar_back)).setVisibility(View.GONE);
		((TextView) titlebar.findViewById(R.id.titlebar_tv)).setText("任务");

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// With a limit of 2 and only two pages, both fragments stay attached while the user
		// switches between them, so neither is torn down and rebuilt.
		pager.setOffscreenPageLimit(2);

		actTxt = (TextView) findViewById(R.id.act_act);
		actTxt.setOnClickListener(this);

		mallTxt = (TextView) findViewById(R.id.act_mall);
		mallTxt.setOnClickListener(this);

		// The initial colors mark the tasks tab as current; once a page is selected,
		// onPageSelected uses main_title_button instead of orange.
		actTxt.setTextColor(getResources().getColor(R.color.orange));
		mallTxt.setTextColor(getResources().getColor(R.color.black));
	}

	private void initData() {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			default:
				break;
			}

			float currentX = tabWidth * positionOffset;

			matrix.postTranslate(currentX, 0);
		}

		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * Both labels are reset to black first and then only the selected one is colored, so
		 * exactly one label is highlighted for positions 0 and 1.
		 */
		public void onPageSelected(int position) {
			actTxt.setTextColor(getResources().getColor(R.color.black));
			mallTxt.setTextColor(getResources().getColor(R.color.black));
			switch (position) {
			case 0:
				actTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				mallTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			default:
				break;
			}
		}

	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		// viewPager填充数量
		@Override
		public int getCount() {
			// Must match the length of fragmentList (2) and the cases in getItem; a larger count
			// would index past the array.
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Returns the cached instance when there is one; otherwise it builds the fragment for
			// position 0 or 1 and stores it. Any other position returns null.
			if (fragmentList[position] != null) {
				fragment= fragmentList[position];
			} else if (position == 0) {
				fragment = new ActFragment();
				fragmentList[0] = fragment;
			} else if (position == 1) {
				fragment = new MallFragment();
				fragmentList[1] = fragment;
			}

			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		// Maps label ids to pager indices; when the page changes, setCurrentItem triggers
		// onPageSelected, which recolors the labels.
		switch (v.getId()) {
		case R.id.act_act:
			pager.setCurrentItem(0);
			break;
		case R.id.act_mall:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}
}
