/*
 * Shows a saved review of an order, read only. The order and a first coach arrive in the starting
 * intent. The coach is then fetched again by the order's jid, and coachDetailCallBack fills the
 * coach header and the review's stars, verdict icon, text and time. onCreate must load the order
 * before it builds the views, because the edit pen is shown only when the order's isCanUpdate is
 * 1. Tapping the pen closes this screen and opens WriteReviewActivity with the same order for
 * editing.
 */
package com.landavik.driver.view.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomNetWorkImageView;

public class ShowReviewActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Coach coach;
	private Order order;
	private ImageView titlebar_pen,goodImg,centerImg,badImg;
	
	private TextView reviewEdt,coachNameTxt,coachIdTxt,coachSubjectTxt,coachTeachNumTxt,coachTeachYearTxt,write_review_time;
	private RatingBar coachStarRating,reviewRating1,reviewRating2,reviewRating3,reviewRating4;
	private Button reviewBtn;
	private int reviewState = 1;
	
	private CustomNetWorkImageView coachIconImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.show_review);
		// initData runs first because initView reads order. The coach response is later drawn by
		// initCoach onto views that initView looks up, so those views must exist before that
		// response is handled.
		initData();
		initView();
	}

	private void initView() {
		
		RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.titlebar);
		TextView title = (TextView)titlebar.findViewById(R.id.titlebar_tv);
		title.setText("评价详情");
		titlebar_pen = (ImageView)titlebar.findViewById(R.id.titlebar_pen);
		// Only the value 1 makes the pen visible and clickable. For any other value the pen keeps
		// the visibility the layout gives it and gets no listener.
		if(1==order.getIsCanUpdate()){
			titlebar_pen.setVisibility(View.VISIBLE);
			titlebar_pen.setOnClickListener(this);
		}
		coachNameTxt = (TextView)findViewById(R.id.write_review_name1);
		coachIdTxt = (TextView)findViewById(R.id.write_review_id1);
		coachSubjectTxt = (TextView)findViewById(R.id.write_review_subject1);
		coachTeachNumTxt = (TextView)findViewById(R.id.write_review_teachnum1);
		coachTeachYearTxt = (TextView)findViewById(R.id.write_review_teachyear1);
		coachStarRating = (RatingBar)findViewById(R.id.write_review_rating1);
		
		reviewEdt = (TextView)findViewById(R.id.write_review_edit1);
		write_review_time = (TextView)findViewById(R.id.write_review_time);
		
		reviewRating1 = (RatingBar)findViewById(R.id.write_review_rating2);
		reviewRating2 = (RatingBar)findViewById(R.id.write_review_rating3);
		reviewRating3 = (RatingBar)findViewById(R.id.write_review_rating4);
		reviewRating4 = (RatingBar)findViewById(R.id.write_review_rating5);
		goodImg = (ImageView)findViewById(R.id.write_review_good1);
		centerImg = (ImageView)findViewById(R.id.write_review_center1);
		badImg = (ImageView)findViewById(R.id.write_review_bad1);
		coachIconImg = (CustomNetWorkImageView)findViewById(R.id.coach_detail_icon1);

	}

	/**
	 * Fills the header from coach and the review body from order. It is called from
	 * coachDetailCallBack, so coach here is the parsed response, not the intent's coach. Counts
	 * get a unit by string joining, so teachNum 12 shows as "12次".
	 */
	private void initCoach() {
		coachNameTxt.setText(coach.getName());
		coachIdTxt.setText(coach.getCoachId());
		coachSubjectTxt.setText(coach.getSubject());
		coachTeachNumTxt.setText(coach.getTeachNum()+"次");
		coachTeachYearTxt.setText(coach.getTeachYear()+"年");
		ImageDownloader downloader = new ImageDownloader(context,this.getResources().getDrawable(R.drawable.coach_icon_default));
		downloader.download(coach.getIconpath(), coachIconImg);

		// The verdict code picks one icon: 1 is good, 2 is middle and 3 is bad, the same codes
		// WriteReviewActivity sends as reviewState. Any other value leaves all three icons as laid
		// out.
		if(1==order.getXingji()){
			goodImg.setVisibility(View.VISIBLE);
		}else  if(2==order.getXingji()){
			centerImg.setVisibility(View.VISIBLE);
		}else if(3==order.getXingji()){
			badImg.setVisibility(View.VISIBLE);
		}
		
		reviewEdt.setText(order.getPingjia());
		write_review_time.setText(order.getShijian());
		reviewRating1.setRating(order.getZhiliang());
		reviewRating2.setRating(order.getTaidu());
		reviewRating3.setRating(order.getWeisheng());
		reviewRating4.setRating(order.getKaimen());
		coachStarRating.setRating(coach.getStar());
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		getIntent().getExtras();
		// The extras must hold an order; if getExtras() returns null or the order is missing, the
		// jid lookup below throws.
		order = (Order)getIntent().getExtras().getSerializable("order");
		// This coach is overwritten once coachDetailCallBack parses the fetched detail.
		coach = (Coach)getIntent().getExtras().getSerializable("coach");
		
		// The coach is asked for by the order's jid, and the response is what starts initCoach.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCoachDetail(order.getJid()), coachDetailCallBack);
		
	}

	private NetWorkCallBack<BaseResult> writeReviewCallBack = new NetWorkCallBack<BaseResult>(){

		@Override
		public void onComplete(String result) {
		}
		
	};
	
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>(){

		@Override
		public void onComplete(String result) {
		}
		
	};
	
	private NetWorkCallBack<BaseResult> orderDetailCallBack = new NetWorkCallBack<BaseResult>(){

		@Override
		public void onComplete(String result) {
			order = JsonUtils.parseOrderDetail(result);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCoachDetail(order.getJid()), coachDetailCallBack);
		}
		
	};
	
	private NetWorkCallBack<BaseResult> coachDetailCallBack = new NetWorkCallBack<BaseResult>(){

		@Override
		public void onComplete(String result) {
			// In this class initCoach runs only from here, so the coach and review values on
			// screen are all set after this response.
			coach = JsonUtils.parseCoachDetail(result);
			initCoach();
		}
		
	};
	
	@Override
	public void onClick(View v) {
		Intent intentDetail;
		switch (v.getId()) {
		case R.id.titlebar_pen:
			// finish() is called before the editor starts, so this screen leaves the back stack.
			// The editor gets only the order and fetches the coach itself.
			finish();
			intentDetail = new Intent(this,WriteReviewActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("order", order);
			intentDetail.putExtras(b);
			startActivityForResult(intentDetail, 1);
			
			break;
		default:
			break;
		}
	}
}
