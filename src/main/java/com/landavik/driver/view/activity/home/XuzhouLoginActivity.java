/*
 * Hosts a two-page login screen: a ViewPager of LoginFragment pages, with page 0 tied to the
 * password tab and page 1 to the yzm tab. Tapping a tab moves the pager, and PageListener then
 * repaints the tabs so only the shown page's tab has the pressed background. Tabs and pager stay
 * in step whether the user taps or swipes.
 */
package com.landavik.driver.view.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

public class XuzhouLoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView passwordTxt;
	private TextView yzmTxt;
	private ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuzhou_login);
		getTitleBar().setTitle("登录");
		initView();
	}
	private void initView(){
		 passwordTxt = (TextView)findViewById(R.id.xuzhou_loging_password);
		 yzmTxt = (TextView)findViewById(R.id.xuzhou_loging_yzm);
		 passwordTxt.setOnClickListener(this);
		 yzmTxt.setOnClickListener(this);
		 pager = (ViewPager) findViewById(R.id.pager);
		// Page 0 is shown first and no selection event fires for it, so its tab is marked as
		// pressed here.
		passwordTxt.setBackgroundResource(R.drawable.xuzhou_longin_press);
		 pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		 pager.setOnPageChangeListener(new PageListener());
		 // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild a
		 // fragment.
		 pager.setOffscreenPageLimit(2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xuzhou_loging_password:
			pager.setCurrentItem(0);
			break;
		case R.id.xuzhou_loging_yzm:
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	// 定义适配器类
		public class FragmentAdapter extends FragmentPagerAdapter {
			public FragmentAdapter(FragmentManager fm) {
				super(fm);
			}
			@Override
			public Fragment getItem(int position) {
				// Each page gets a new LoginFragment built from its index, 0 or 1;
				// FragmentPagerAdapter calls this only when that page's fragment does not exist
				// yet.
				return new LoginFragment(position);
			}
			@Override
			public int getCount() {
				return 2;
			}
		}
		public class PageListener implements ViewPager.OnPageChangeListener {
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageSelected(int arg0) {
				// Both tabs are reset first, so the previously pressed tab loses its highlight
				// before the selected one is pressed.
				passwordTxt.setBackgroundResource(R.drawable.xuzhou_longin_default);
				yzmTxt.setBackgroundResource(R.drawable.xuzhou_longin_default);
				switch (arg0) {
				case 0:
					passwordTxt.setBackgroundResource(R.drawable.xuzhou_longin_press);
					break;
				case 1:
					yzmTxt.setBackgroundResource(R.drawable.xuzhou_longin_press);
					break;
				}
			}
		}

}
