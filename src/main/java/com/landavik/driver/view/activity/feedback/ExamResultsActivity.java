/*
 * Shows two exam-result lists in a two-page ViewPager, with a clickable text label above it for
 * each page. Each page is an ExamResultsFragment, built with its page index. The fragment uses
 * that index to pick which list it queries. Tapping a label moves the pager to that page. Each
 * page change, whether from a swipe or a tap, goes through PageListener, which highlights only the
 * label of the selected page. initView needs the layout to be set first, so it runs after
 * setContentView.
 */
package com.landavik.driver.view.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;

public class ExamResultsActivity extends BaseActivity  implements View.OnClickListener{
	
	Button button;
	private Context context;
	private ViewPager pager;
	/**
	 * subject2Txt labels page 0 and subject3Txt labels page 1; onClick and onPageSelected both
	 * depend on this pairing.
	 */
	private TextView subject2Txt;
	private TextView subject3Txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.exam_results);
		getTitleBar().setTitle("考试统计");
		initData();
		initView();
	}

	private void initData() {
		Mine mine = (Mine) App.get("mine");

	}

	private void initView() {
		subject2Txt = (TextView) findViewById(R.id.progress_subject_1);
		subject3Txt = (TextView) findViewById(R.id.progress_subject_4);
		subject2Txt.setOnClickListener(this);
		subject3Txt.setOnClickListener(this);
		// Page 0 is shown first, so its label starts highlighted; PageListener handles the colour
		// from then on.
		subject2Txt.setTextColor(getResources().getColor(R.color.main_title_button));
		pager = (ViewPager) findViewById(R.id.exam_pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild a page and re-run its first request.
		pager.setOffscreenPageLimit(2);//预先缓存两个
	}	
	
	public class FragmentAdapter extends FragmentPagerAdapter {  
        public FragmentAdapter(FragmentManager fm) {  
            super(fm);  
        }  
   
        @Override  
        public Fragment getItem(int position) {  
        	// FragmentPagerAdapter calls this only when it holds no fragment for the position; the
        	// index passed here decides which exam list the fragment loads.
        	return new ExamResultsFragment(position,context);
        }  
   
        @Override  
        public int getCount() {  
            // The count is fixed at two to match the two labels and the two cases in onClick and
            // onPageSelected.
            return 2;
        }  
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_subject_1:
			// When the page actually changes, setCurrentItem makes the pager call onPageSelected,
			// and that call updates the label colours.
			pager.setCurrentItem(0);
			break;
		case R.id.progress_subject_4:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}		
	}
	
	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Both labels are reset to black first, so after the switch only the selected page's
			// label keeps the highlight colour.
			subject2Txt.setTextColor(getResources().getColor(R.color.black));
			subject3Txt.setTextColor(getResources().getColor(R.color.black));
			
			switch (position) {
			case 0:
				subject2Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				subject3Txt.setTextColor(getResources().getColor(R.color.main_title_button));
			default:
				break;
			}
		}
	}
}
