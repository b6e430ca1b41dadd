/*
 * Shows one coach's profile, taken from the launching Intent, and starts booking or sign-up with
 * that coach. onCreate runs initData before initView because initView reads coach and book. Four
 * review tabs sit over a ViewPager of ReviewFragment pages, and the set*ReviewNum methods relabel
 * those tabs with counts. Booking is a chain of network callbacks: mineCallBack fetches the
 * profile when none is cached and then runs the same readiness query that onClick runs directly.
 * queryOrderReadyCallBack then opens OrderDateActivity, shows a pending-review prompt, or toasts
 * the server's reason.
 */
package com.landavik.driver.view.activity.order;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.ActionTitlebar;
import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.CoachDate;
import com.landavik.driver.model.CoachTime;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Review;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomListView;
import com.landavik.driver.view.CustomNetWorkImageView;
import com.landavik.driver.view.CustomProgressDialog;
import com.landavik.driver.view.CyZoomInImagePopupWindow;
import com.landavik.driver.view.MyViewPager;
import com.landavik.driver.view.activity.feedback.PrivateLetterChatActivity;
import com.landavik.driver.view.activity.order.adapter.ReviewAdapter;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;
import com.landavik.driver.view.pop.PopMenu;

import java.util.ArrayList;

/**
 * @brief 教练详情界面
 * 
 */
public class CoachDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Read from the Intent extra "coach", and written back into the saved state under the same
	 * key.
	 */
	private Coach coach;
	private CustomNetWorkImageView coachIconImg;
	private TextView nameTxt;
	private TextView coachIdTxt;
	private TextView teachnumTxt;
	private RatingBar scoreRating;
	private TextView subjectTxt;
	private TextView teachyearTxt;
	private TextView homeTxt;
	private TextView carTxt;
	private TextView reviewNumTxt;
	
	
	private Button orderBtn;
	private PopMenu popMenu;
	
	//评论
	private CustomListView listView;
	private ReviewAdapter reviewAdapter;
	private ArrayList<Review> reviewList;
	
	private DisplayMetrics dm = new DisplayMetrics();
	
	//ViewPager
	private MyViewPager pager;
	private static int tabWidth ;
	private TextView goodReviewTxt;
	private TextView centerReviewTxt;
	private TextView badReviewTxt;
	private TextView allReviewTxt;
	
	
	private Mine mine;
	
	/**
	 * The value returned by SystemUtil.showBook. When it is 1 the button reads as sign-up, and a
	 * click opens OrderDateActivity with no server check.
	 */
	private int book;
	/**
	 * Re-read from SystemUtil.showUid on each order click; -1 is the value that skips the profile
	 * fetch in onClick.
	 */
	private int uid = -1;
	private boolean timeTure = false;
	
	private ArrayList<CoachTime> coachTimeList;
	private String bookTime;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_coach_detail);
		
		initData();
		
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Requires the Intent to carry a Serializable "coach" extra. The Mine profile comes from the
	 * App cache and may be null, which makes the order click fetch it first.
	 */
	private void initData() {
		mine = (Mine) App.get("mine");
		Bundle bundle = getIntent().getExtras();
		coach = (Coach) bundle.getSerializable("coach");
		SystemUtil su = new SystemUtil(this);
		book = su.showBook();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the title bar, the profile views, the review list and the pager, in that order.
	 */
	private void initView() {
		ActionTitlebar titleBar = getTitleBar();
		titleBar.setTitle("教练详情");
		
		ImageView rightImg = (ImageView) titleBar.findViewById(R.id.titlebar_right_image);
		rightImg.setImageResource(R.drawable.private_letter);
		rightImg.setOnClickListener(this);
		
		coachIconImg = (CustomNetWorkImageView) findViewById(R.id.coach_detail_icon);
		coachIconImg.setOnClickListener(this);
		// The default coach drawable stands in for the icon while the network image at
		// coach.getIconpath() loads.
		ImageDownloader downloadImage = new ImageDownloader(context , getResources().getDrawable(R.drawable.coach_icon_default));
		downloadImage.download(coach.getIconpath(), coachIconImg);
		
		orderBtn = (Button) findViewById(R.id.coach_detail_order);
		// Only book == 1 changes the label; any other value keeps the text set in the layout.
		if (book == 1) {
			orderBtn.setText("报名此教练");
		}
		orderBtn.setOnClickListener(this);
		
		nameTxt = (TextView) findViewById(R.id.coach_detail_name);
		coachIdTxt = (TextView) findViewById(R.id.coach_detail_coachid);
		teachnumTxt = (TextView) findViewById(R.id.coach_detail_teachnum);
		scoreRating = (RatingBar) findViewById(R.id.coach_detail_rating);
		subjectTxt = (TextView) findViewById(R.id.coach_detail_subject);
		teachyearTxt = (TextView) findViewById(R.id.coach_detail_teachyear);
		homeTxt = (TextView) findViewById(R.id.coach_detail_home);
		carTxt = (TextView) findViewById(R.id.coach_detail_car);
		reviewNumTxt = (TextView) findViewById(R.id.coach_detail_reviewnum);
		
		nameTxt.setText(coach.getName());
		// The coach id, subject, home and car text are trimmed, so these four getters must not
		// return null here.
		coachIdTxt.setText(coach.getCoachId().trim());
		teachnumTxt.setText("服务" + coach.getTeachNum() + "次");
		teachyearTxt.setText(coach.getTeachYear() + "年");
		subjectTxt.setText(coach.getSubject().trim());
		homeTxt.setText(coach.getHome().trim());
		carTxt.setText(coach.getCar().trim());
		scoreRating.setRating(coach.getStar());
		

		// The list is marked refresh-complete at once, and its refresh listener does nothing.
		listView = (CustomListView) findViewById(R.id.list);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}

		});
		
		pager = (MyViewPager) findViewById(R.id.pager);
		// Four pages with an offscreen limit of 4 keep every review fragment alive while the user
		// switches tabs.
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(4);
		
		allReviewTxt = (TextView) findViewById(R.id.review_all);
		allReviewTxt.setOnClickListener(this);
		// Set by hand so the All tab starts highlighted to match page 0.
		allReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		goodReviewTxt = (TextView) findViewById(R.id.review_good);
		goodReviewTxt.setOnClickListener(this);
		centerReviewTxt = (TextView) findViewById(R.id.review_center);
		centerReviewTxt.setOnClickListener(this);
		badReviewTxt = (TextView) findViewById(R.id.review_bad);
		badReviewTxt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_detail_icon:
			CyZoomInImagePopupWindow window = new CyZoomInImagePopupWindow(this);
			window.zoomIn(v, 2, 2);
			break;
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
		case R.id.coach_detail_order:
			SystemUtil su = new SystemUtil(this);
			uid = su.showUid();
			// In sign-up mode the coach goes straight to OrderDateActivity with no readiness
			// query.
			if (book == 1) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("coach", coach);
				openActivity(OrderDateActivity.class, bundle);
			}else{
				// A known uid with no cached profile fetches the profile first, and mineCallBack
				// then runs the query. Every other case queries directly; for example, uid -1 with
				// mine null sends the query with uid -1. The button stays disabled until
				// queryOrderReadyCallBack re-enables it, which blocks double taps.
				if (uid != -1 && mine == null) {
					NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMineDetail(uid), mineCallBack);
				}else{
					orderBtn.setEnabled(false);
					NetWorkUtils.getInstance().work(NetInterface.getInstance().queryOrderReady(uid,coach.getId()), queryOrderReadyCallBack);
				}
			}
			break;
		case R.id.titlebar_right_image:
			openActivity(PrivateLetterChatActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建订单
	 */
	private NetWorkCallBack<BaseResult> submitOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			ArrayList<String> orderList = JsonUtils.parseMsgOrder(result);
			if (orderList.size() == 0 || !"1".equals(orderList.get(0))) {
				toast("被人抢先预约啦，下次快点吧");
			}else{
				toast("恭喜你，下单成功了");
				// bookTime holds "time,date". For "T,D", the CoachDate dated D under the CoachTime
				// timed T is set to state 2, so that slot shows as booked.
				String[] bookSub = bookTime.split(",");
				for (int i = 0; i < coachTimeList.size(); i++) {
					if (bookSub[0].equals(coachTimeList.get(i).getTime())) {
						ArrayList<CoachDate> coachDateList = coachTimeList.get(i).getCoachDateList();
						for (int j = 0; j < coachDateList.size(); j++) {
							if (bookSub[1].equals(coachDateList.get(j).getDate())) {
								coachDateList.get(j).setState(2);
							}
						}
					}
				}
				// Notifies the coach, addressed by phone, of the new booking; the reply goes to
				// pushCallBack.
				NetWorkUtils.getInstance().work(NetInterface.getInstance().pushOrderAli("消息提醒", "您有一条新的预约消息", "coach", coach.getPhone()), pushCallBack);
				// The booking menu is closed before moving on to PayOverActivity.
				popMenu.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderList.get(1));
				bundle.putSerializable("coach", coach);
				openActivityForResult(PayOverActivity.class, bundle);
			}
		}
	};
	
	/**
	 * The push reply is ignored, so a failed notification does not affect the booking flow.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String result) {
		}
	};
	
	//progress dialog
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Creates the dialog lazily and shows it only if hidden, so repeated calls reuse one dialog
	 * rather than stacking them.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Clearing the reference makes the next startProgressDialog build a fresh dialog.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * On status 1, updates the cached profile's subject and puts it back into App so other screens
	 * read the new value, then continues to OrderDateActivity. Any other status does nothing.
	 */
	private NetWorkCallBack<BaseResult> changeCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String result) {
			int msg = JsonUtils.parseMsg(result);
			if (msg == 1) {
				toast("科目修改成功");
				mine.setSubject("科三");
				App.put("mine", mine);
				Bundle bundle = new Bundle();
				bundle.putSerializable("coach", coach);
				openActivity(OrderDateActivity.class, bundle);
			}
		}
	};
	
	/**
	 * The button is re-enabled before parsing, so every reply unlocks it whatever the status.
	 * Status 1 proceeds to date selection, 9 means the user has unrated orders, and other codes
	 * toast the server's reason.
	 */
	private NetWorkCallBack<BaseResult> queryOrderReadyCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			orderBtn.setEnabled(true);
			int msg = JsonUtils.parseMsg(result);
			if (msg == 1) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("coach", coach);
				openActivity(OrderDateActivity.class, bundle);
			}else if(msg == 9){
				final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(CoachDetailActivity.this, R.style.dialog_untran);
				dialogBuilder.withTitle("提示").withTitleColor("#FFFFFF")
						.withDividerColor("#FFFFFF")
						.withMessage("您还有未评价的订单，请先评价，您可以打开首页订单，找到已学未评价进行评价")
						.withMessageColor("#F19228")
						.withEffect(Effectstype.Fadein)
						.withButton1Text("去评价")
						.withButton2Text("取消")
						.setButton1Click(new View.OnClickListener(){
		                	
		                    @Override
		                    public void onClick(View v) {
		                    	dialogBuilder.dismiss();
		                    	// Leads the user to the order history, where the unrated orders
		                    	// can be reviewed.
		                    	openActivity(HistoryOrderListActvity.class);
		                    }
		                })
		                .setButton2Click(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	dialogBuilder.dismiss();
		                    }

		                }).show();
			}else{
				String reason = JsonUtils.parseMsgReason(result);
				toast(reason);
			}
		}
	};
	
	/**
	 * Stores the fetched profile in both the field and the App cache, so later clicks skip this
	 * fetch, then runs the readiness query.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String result) {
			mine = JsonUtils.parseMine(result);
			App.put("mine", mine);
			orderBtn.setEnabled(false);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryOrderReady(uid,coach.getId()), queryOrderReadyCallBack);
		}
	};
	
	public class PageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Matrix matrix = new Matrix();
			switch (arg0) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth*2, 0);
				break;
			}
			float offet = tabWidth * arg1;
			matrix.postTranslate(offet, 0);
		}

		/**
		 * Resets all four tabs to black and then highlights only the selected one, so exactly one
		 * tab is coloured for positions 0 to 3.
		 */
		@Override
		public void onPageSelected(int arg0) {
			goodReviewTxt.setTextColor(getResources().getColor(R.color.black));
			centerReviewTxt.setTextColor(getResources().getColor(R.color.black));
			badReviewTxt.setTextColor(getResources().getColor(R.color.black));
			allReviewTxt.setTextColor(getResources().getColor(R.color.black));
			switch(arg0){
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
			}
		}
		
	}
	/**
	 * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for that
	 * position. Each page is a new ReviewFragment given its tab index and the coach id.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter{

		public FragmentAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {

			return new ReviewFragment(arg0,coach.getId());
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of review tabs handled in onClick and onPageSelected.
			return 4;
		}
	}
	
	/**
	 * The null check skips calls made before initView has found the tab views. For example,
	 * setGoodReviewNum(12) shows "好评（12）".
	 */
	public void setGoodReviewNum(int goodNum){
		if (goodReviewTxt != null) {
			goodReviewTxt.setText("好评（" + goodNum + "）");
		}
	}
	
	public void setCenterReviewNum(int centerNum){
		if (centerReviewTxt != null) {
			centerReviewTxt.setText("中评（" + centerNum + "）");
		}
	}
	
	public void setBadReviewNum(int badNum){
		if (badReviewTxt != null) {
			badReviewTxt.setText("差评（" + badNum + "）");
		}
	}
	
	public void setAllReviewNum(int allNum){
		if (allReviewTxt != null) {
			allReviewTxt.setText("全部（" + allNum + "）");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The views and the review fragments are saved as usual, and the coach beside them.
		super.onSaveInstanceState(outState);
		outState.putSerializable("coach", coach);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads back the coach stored under the same key in onSaveInstanceState.
		coach = (Coach) savedInstanceState.getSerializable("coach");
		super.onRestoreInstanceState(savedInstanceState);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
