/*
 * Shows a three-tab coach list. A ViewPager holds one CoachShowFragment per tab, and three text
 * tabs switch pages when clicked. An underline image slides under the active tab: page scroll
 * events move it by one third of the screen width per page. Page selection recolours the tabs so
 * only the current one uses the highlight colour.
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
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

public class CoachListActivity extends BaseActivity implements View.OnClickListener {

	private int jxid;// 驾校ID
	// 驾校名字
	private String jxName;
	private ViewPager pager;
	/**
	 * 动态获得屏幕信息
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private ImageView tabLine;

	private TextView starCoachTxt;// 金牌教练

	private TextView goodCoachTxt;// 好评教练
	private TextView recommendCoachTxt;// 推荐教练

	public final static String ARG = "arg";
	/**
	 * One third of the screen width in pixels, set in initView, and the underline is shifted by
	 * multiples of it. It is static, so all instances share the last computed value.
	 */
	private static int tabWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_list2);
		initData();
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Reads the school id from the launching intent, which is 0 when the extra is missing, and the
	 * school name, which is null when it is missing.
	 */
	private void initData() {
		// 获取上一个页面传过来的数据
		jxid = this.getIntent().getIntExtra("schoolid", 0);
		jxName = this.getIntent().getStringExtra("school");
	}

	/**
	 * 初始界面
	 */
	private void initView() {
		this.getTitleBar().setTitle("教练列表");
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives tabs 360 pixels wide.
		tabWidth = dm.widthPixels / 3;
		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// A limit of 3 covers every one of the three pages, so the pager keeps each fragment's
		// loaded list when the user switches tabs.
		pager.setOffscreenPageLimit(3);

		tabLine = (ImageView) this.findViewById(R.id.tabLine);

		starCoachTxt = (TextView) this.findViewById(R.id.star_coach);
		starCoachTxt.setOnClickListener(this);
		goodCoachTxt = (TextView) this.findViewById(R.id.good_review_coach);
		goodCoachTxt.setOnClickListener(this);
		recommendCoachTxt = (TextView) this.findViewById(R.id.recommend_coach);
		recommendCoachTxt.setOnClickListener(this);

		// The pager starts on page 0, so the first tab starts highlighted and the others black;
		// later changes go through onPageSelected.
		goodCoachTxt.setTextColor(this.getResources().getColor(R.color.black));
		recommendCoachTxt.setTextColor(this.getResources().getColor(
				R.color.black));
		starCoachTxt.setTextColor(getResources().getColor(
				R.color.main_title_button));
	}

	/**
	 * Builds a fragment for each page index. The count of 3 must match the three tabs and the
	 * divisor used for tabWidth.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new CoachShowFragment(position);
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The base offset is the page index times tabWidth, and positionOffset adds the
			// fraction of the drag. On page 1, halfway to page 2 (offset 0.5) with 360-pixel tabs,
			// the line sits at 360 + 180 = 540 pixels. Positions above 2 leave the base at 0.
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0);
				break;
			}
			float moveLength = tabWidth * positionOffset;
			matrix.postTranslate(moveLength, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int position) {
			// All tabs are reset to black first so that only the selected tab keeps the highlight
			// colour.
			starCoachTxt.setTextColor(getResources().getColor(R.color.black));
			goodCoachTxt.setTextColor(getResources().getColor(R.color.black));
			recommendCoachTxt.setTextColor(getResources().getColor(
					R.color.black));

			switch (position) {
			case 0:
				starCoachTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			case 1:
				goodCoachTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			case 2:
				recommendCoachTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// A tab click only moves the pager; the colour and underline updates follow from the page
		// listener.
		switch (v.getId()) {
		case R.id.star_coach:
			pager.setCurrentItem(0);
			break;
		case R.id.good_review_coach:
			pager.setCurrentItem(1);
			break;
		case R.id.recommend_coach:
			pager.setCurrentItem(2);
			break;
		}

	}

}
