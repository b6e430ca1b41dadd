/*
 * Shows one coach's profile and review tabs. The screen starts from a Coach passed in the
 * launching Intent and fills the header from it. It then requests the full coach detail, and when
 * the reply arrives it replaces the shared coach field and fills the car, style, price and
 * teaching-year views. A four-page pager holds one StudyReviewFragment per review filter: tapping
 * a tab label moves the pager, and a page change re-colours the labels. The order button opens one
 * of two date-picking screens, chosen by the "study" value stored in App.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.CoachTime;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Review;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.view.CustomNetWorkImageView;
import com.landavik.driver.view.CustomProgressDialog;
import com.landavik.driver.view.MyViewPager;
import com.landavik.driver.view.activity.driverpeijia.order.PeijiaOrderDateActivity;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianOrderDateActivity;
import com.landavik.driver.view.activity.order.adapter.ReviewAdapter;

import java.util.ArrayList;

public class StudyCoachDetailActivity extends BaseActivity implements View.OnClickListener {
	private RatingBar scoreRating;
	private CustomNetWorkImageView coachIconImg;
	private TextView nameTxt,coachIdTxt,teachnumTxt, allReviewTxt,
			goodReviewTxt, centerReviewTxt, badReviewTxt, carTxt,teachyearTxt,
			automaticTxt, priceTxt, reviewNumTxt;
	private MyViewPager pager;
	/**
	 * Starts as the Intent extra and is replaced by the parsed detail in coachDetailCallBack; the
	 * pager pages and the order button read whichever object is current when they run.
	 */
	private Coach coach;
	private ReviewAdapter reviewAdapter;
	private ArrayList<Review> reviewList;
	private ArrayList<CoachTime> coachTimeList;
	private Button orderBtn;
	private static int tabWidth; 
	/**
	 * Re-read in onStart as well as initData, so a value stored in App while another screen was in
	 * front is seen on return; while it is null the order button does nothing.
	 */
	private Mine mine;
	private String bookTime;
	private DisplayMetrics dm = new DisplayMetrics();
	private boolean timeTure = false;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_coach_detail);
		// initData must run first because initView dereferences coach, which initData assigns.
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mine = (Mine) App.get("mine");
	}

	private void initData() {
		// Intent.getExtras returns null when no extras were sent, so a "coach" Serializable extra
		// is required to open this screen.
		coach = (Coach) getIntent().getExtras().getSerializable("coach");
		
		mine = (Mine) App.get("mine");
		// The reply is handled by coachDetailCallBack, which writes the detail views that initView
		// looks up.
		new NetWorkUtils().getInstance().work(new PeilianNetInterface().getInstance().queryCoachDetail(coach.getId()),  coachDetailCallBack);
	}

	
	private void initView() {
		getTitleBar().setTitle("教练详情");
		coachIconImg = (CustomNetWorkImageView)findViewById(R.id.coach_detail_icon);
		coachIconImg.setRoundedImageUrl(NetInterface.IMAGE + coach.getIconpath(),InitVolley.getInstance().getImageLoader());
		orderBtn = (Button)findViewById(R.id.coach_detail_order);
		orderBtn.setOnClickListener(this);
		nameTxt = (TextView)findViewById(R.id.coach_detail_name);
		coachIdTxt = (TextView)findViewById(R.id.coach_detail_coachid);
		teachnumTxt = (TextView)findViewById(R.id.coach_detail_teachnum);
		scoreRating = (RatingBar)findViewById(R.id.coach_detail_rating);
		carTxt = (TextView)findViewById(R.id.coach_detail_car);
		teachyearTxt = (TextView)findViewById(R.id.coach_detail_teach_year);
		automaticTxt = (TextView)findViewById(R.id.coach_detail_automatic);
		priceTxt = (TextView)findViewById(R.id.coach_detail_price);
		reviewNumTxt = (TextView)findViewById(R.id.coach_detail_reviewnum);
		// Header values come from the passed-in coach; the teaching year is written again once the
		// detail reply arrives.
		nameTxt.setText(coach.getName());
		coachIdTxt.setText(coach.getCoachId());
		teachnumTxt.setText("服务"+coach.getTeachNum()+"次");
		teachyearTxt.setText(coach.getTeachYear()+"年");
		scoreRating.setRating(coach.getStar());
		pager = (MyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		pager.setCurrentItem(0);
		// With four pages, a limit of 4 keeps every review page alive, so switching tabs does not
		// rebuild a fragment.
		pager.setOffscreenPageLimit(4);
		allReviewTxt = (TextView) findViewById(R.id.review_all);
		allReviewTxt.setOnClickListener(this);
		// Page 0 is highlighted here so the first tab's colour matches the starting page before
		// any page change happens.
		allReviewTxt.setTextColor(getResources().getColor(
				R.color.main_title_button));
		goodReviewTxt = (TextView) findViewById(R.id.review_good);
		goodReviewTxt.setOnClickListener(this);
		centerReviewTxt = (TextView) findViewById(R.id.review_center);
		centerReviewTxt.setOnClickListener(this);
		badReviewTxt = (TextView) findViewById(R.id.review_bad);
		badReviewTxt.setOnClickListener(this);
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// The offset is the page's base position plus the swipe fraction; for example,
			// position 1 with offset 0.5 gives tabWidth + 0.5 × tabWidth = 1.5 tabWidth. Position
			// 3 falls to default and gets no base offset.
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
			default:
				break;

			}
			float t = tabWidth * positionOffset;
			matrix.postTranslate(t, 0);
		}

		/**
		 * Every label is reset to black before the selected one is highlighted. Positions 0 to 3
		 * map to all, good, centre and bad, the same order that onClick uses.
		 */
		public void onPageSelected(int position) {
			goodReviewTxt.setTextColor(getResources().getColor(R.color.black));
			centerReviewTxt.setTextColor(getResources().getColor(R.color.black));
			badReviewTxt.setTextColor(getResources().getColor(R.color.black));
			allReviewTxt.setTextColor(getResources().getColor(R.color.black));
			switch (position) {
			case 0:
				allReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				goodReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 2:
				centerReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 3:
				badReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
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

		@Override
		public Fragment getItem(int position) {
			// The position doubles as the filter index for the page. FragmentPagerAdapter only
			// calls this when that position has no fragment in the FragmentManager yet.
			return new StudyReviewFragment(position,coach.getId());
		}

		@Override
		public int getCount() {
			// One page for each of the four tab labels.
			return 4;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_all:
			pager.setCurrentItem(0);
			break;
		case R.id.review_good:
			pager.setCurrentItem(1);
			break;
		case R.id.review_center:
			pager.setCurrentItem(2);
			break;
		case R.id.review_bad:
			pager.setCurrentItem(3);
			break;
		// When mine is null this does nothing. A "study" value of exactly "pejia" opens
		// PeijiaOrderDateActivity; any other value, including null, opens
		// PeilianOrderDateActivity. Both receive the current coach.
		case R.id.coach_detail_order:
			String school = (String) App.get("school");
			if(mine!=null){
				String study = (String)App.get("study");
				if("pejia".equals(study)){
					Bundle b = new Bundle();
					b.putSerializable("coach", coach);
					openActivity(PeijiaOrderDateActivity.class, b);
				}else{
					Bundle b = new Bundle();
					b.putSerializable("coach", coach);
					openActivity(PeilianOrderDateActivity.class, b);
				}
			}
			break;
		default:
			break;
		}

	}
	
	private  CustomProgressDialog progressDialog = null;
	
	/**
	 * The dialog is created once and reused; show is skipped while it is already visible, so
	 * repeated calls do not stack dialogs.
	 */
	private void startProgressDialog(){
	    if (progressDialog == null){
	        progressDialog = CustomProgressDialog.createDialog(this);
	        progressDialog.setMessage("正在加载中...");
	    }
	    if(!progressDialog.isShowing()){
	    	progressDialog.show();
	    }
	}
	
	/**
	 * The field is cleared so the next startProgressDialog builds a fresh dialog.
	 */
	private void stopProgressDialog(){
	    if (progressDialog != null){
	        progressDialog.dismiss();
	        progressDialog.cancel();
	        progressDialog = null;
	    }
	}
	
	private NetWorkCallBack<BaseResult> coachDetailCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Replaces the intent coach with the parsed detail, so later page creation and
			// ordering use the detail object.
			coach  = JsonUtils.parsePeilianCoachDetail(json);
			carTxt.setText(coach.getCar());
			automaticTxt.setText(coach.getCarStyle());
			priceTxt.setText(coach.getCarPrice());
			teachyearTxt.setText(coach.getTeachYear()+"年");
		}

	};
	/**
	 * The null check lets this be called before initView has looked up the labels. For example,
	 * num 12 shows "好评（12）", using full-width brackets; the three setters below follow the same
	 * pattern.
	 */
	public void setGoodReviewNum(int num){
		if(goodReviewTxt!=null){
			goodReviewTxt.setText("好评（"+num+"）");
		}
	}
	public void setCenterReviewNum(int num){
		if(centerReviewTxt!=null){
			centerReviewTxt.setText("中评（"+num+"）");
		}
	}
	public void setBadReviewNum(int num){
		if(badReviewTxt!=null){
			badReviewTxt.setText("差评（"+num+"）");
		}
	}
	public void setAllReviewNum(int num){
		if(allReviewTxt!=null){
			allReviewTxt.setText("全部（"+num+"）");
		}
	}
}
