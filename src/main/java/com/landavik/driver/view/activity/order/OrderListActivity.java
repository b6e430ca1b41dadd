/*
 * Hosts the four order tabs: a ViewPager whose adapter creates an OrderFragment for each index,
 * and four text tabs that set the pager's page when clicked. A page listener slides the indicator
 * image by quarter-screen steps while scrolling and highlights the selected tab's text. The screen
 * is built in onStart, so it is set up again each time the activity starts.
 */
package com.landavik.driver.view.activity.order;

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

public class OrderListActivity extends BaseActivity implements View.OnClickListener {


	private ImageView tabLine;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Tab shown when the screen is built. Only clicks change it, so after a swipe a restart
	 * returns to the last clicked tab.
	 */
	private int position = 0;
	/**
	 * A quarter of the screen width, one step of the indicator per tab.
	 */
	private static int tabWidth;
	
	private ViewPager pager;
	
	private TextView bookOrderTxt;
	private TextView reviewOrderTxt;
	private TextView cancelOrderTxt;
	private TextView noreviewOrderTxt;
    public static final String ARG = "arg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running in onStart, each start gives the pager a new adapter and listeners and resets
		// tab colours from position.
		initData();
		initView();
	}

	private void initData() {
	}
	
	private void initView(){
		RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.titlebar);
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);
		((TextView)titlebar.findViewById(R.id.titlebar_tv)).setText("我的订单");
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives tabs 270 pixels wide.
		tabWidth = dm.widthPixels/4;
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(this.getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// A limit of 4 covers the other three pages, so no tab's view is torn down on a swipe and
		// none of them re-requests its orders.
		pager.setOffscreenPageLimit(4);
		pager.setCurrentItem(position);
		
		tabLine = (ImageView)findViewById(R.id.tabLine);
		
		bookOrderTxt = (TextView)findViewById(R.id.orderlist_book);
		bookOrderTxt.setOnClickListener(this);
		reviewOrderTxt = (TextView)findViewById(R.id.orderlist_review);
		reviewOrderTxt.setOnClickListener(this);
		cancelOrderTxt = (TextView)findViewById(R.id.orderlist_cancel);
		cancelOrderTxt.setOnClickListener(this);
		noreviewOrderTxt = (TextView)findViewById(R.id.orderlist_noreview);
		noreviewOrderTxt.setOnClickListener(this);
		
		// All four tabs are reset to black first, so that only the current tab keeps the highlight
		// colour.
		reviewOrderTxt.setTextColor(this.getResources().getColor(R.color.black));
		cancelOrderTxt.setTextColor(this.getResources().getColor(R.color.black));
		noreviewOrderTxt.setTextColor(this.getResources().getColor(R.color.black));
		bookOrderTxt.setTextColor(this.getResources().getColor(R.color.black));
		switch (position) {
		case 0:
			bookOrderTxt.setTextColor(this.getResources().getColor(R.color.main_title_button));
			break;
		case 1:
			cancelOrderTxt.setTextColor(this.getResources().getColor(R.color.main_title_button));
			break;
		case 2:
			noreviewOrderTxt.setTextColor(this.getResources().getColor(R.color.main_title_button));
			break;
		case 3:
			reviewOrderTxt.setTextColor(this.getResources().getColor(R.color.main_title_button));
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_book:
			// Click targets map book to 0, cancel to 1, noreview to 2 and review to 3, the same
			// indices the page listener uses for colours.
			position = 0;
			pager.setCurrentItem(position);
			break;
		case R.id.orderlist_review:
			position = 3;
			pager.setCurrentItem(position);
			break;
		case R.id.orderlist_cancel:
			position = 1;
			pager.setCurrentItem(position);
			break;
		case R.id.orderlist_noreview:
			position = 2;
			pager.setCurrentItem(position);
			break;
		default:
			break;
		}
	}
	
	public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The index becomes the fragment's position and so picks which order list that page
            // requests.
            OrderFragment fragment = new OrderFragment(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four tabs and the four cases in OrderFragment.
            return 4;
        }
	}
	
	public class PageListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The indicator starts at the current page's tab and moves right by the scrolled
			// fraction of a tab. With tabWidth 270, position 1 and offset 0.5 this gives 270 + 135
			// = 405 pixels.
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth*2, 0);
				break;
			case 3:
				matrix.setTranslate(tabWidth*3, 0);
				break;
			default:
				break;
			}

			float offset = tabWidth*positionOffset;
			matrix.postTranslate(offset, 0);
		
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int position) {	
			// Fires on swipes as well as clicks, so colours follow the page even though position
			// is not updated here.
			bookOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.black));
			reviewOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.black));
			cancelOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.black));
			noreviewOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.black));
			switch (position) {
			case 0:
				bookOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				cancelOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.main_title_button));
				break;
			case 2:
				noreviewOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.main_title_button));
				break;
			case 3:
				reviewOrderTxt.setTextColor(OrderListActivity.this.getResources().getColor(R.color.main_title_button));
				break;
			default:
				break;
			}
		}
	}

	
}
