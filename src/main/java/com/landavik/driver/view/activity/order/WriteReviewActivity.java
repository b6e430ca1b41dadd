/*
 * Lets the user write a new review of an order's coach, or change an existing one when the order's
 * isCanUpdate is 1. The order comes from the starting intent. The coach is fetched by the order's
 * jid, and coachDetailCallBack fills the coach header. The user picks a verdict (good, middle or
 * bad, the last two behind a confirm dialog), enters text and four star ratings, and the submit
 * button sends either changeReview or writeReview. On success code 1 the activity adds 10 to the
 * stored Mine's haha, returns the first rating and the coach as its result, and finishes.
 */
package com.landavik.driver.view.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.CustomNetWorkImageView;

public class WriteReviewActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Coach coach;
	private Order order;
	private ImageView goodImg,centerImg,badImg;
	
	private EditText reviewEdt;
	private TextView coachNameTxt,coachIdTxt,coachSubjectTxt,coachTeachNumTxt,coachTeachYearTxt;
	private RatingBar coachStarRating,reviewRating,reviewRating2,reviewRating3,reviewRating4;
	private Button reviewBtn;
	/**
	 * This is the verdict code sent with the review: 1 is good and the default, 2 is middle and 3
	 * is bad. Only onClick changes it, and for 2 and 3 only after the dialog is confirmed.
	 */
	private int reviewState = 1;
	
	private CustomNetWorkImageView coachIconImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_write_review);
		// initData must run first because initView reads order.getIsCanUpdate() to choose the
		// title and button text.
		initData();
		initView();
	}

	private void initView() {
		coachNameTxt = (TextView)findViewById(R.id.write_review_name);
		coachIdTxt = (TextView)findViewById(R.id.write_review_id);
		coachSubjectTxt = (TextView)findViewById(R.id.write_review_subject);
		coachTeachNumTxt = (TextView)findViewById(R.id.write_review_teachnum);
		coachTeachYearTxt = (TextView)findViewById(R.id.write_review_teachyear);
		coachStarRating = (RatingBar)findViewById(R.id.write_review_rating);
		reviewBtn = (Button)findViewById(R.id.write_review_btn);
		reviewEdt = (EditText)findViewById(R.id.write_review_edit);
		reviewRating = (RatingBar)findViewById(R.id.order_reviewed_rating);
		reviewRating2 = (RatingBar)findViewById(R.id.order_reviewed_rating2);
		reviewRating3 = (RatingBar)findViewById(R.id.order_reviewed_rating3);
		reviewRating4 = (RatingBar)findViewById(R.id.order_reviewed_rating4);
		// Flag 1 labels the screen as an edit of an existing review. Any other value labels it as
		// a new review.
		if(1==order.getIsCanUpdate()){
			getTitleBar().setTitle("修改评价");
			reviewBtn.setText("提交评价");
		}else{
			getTitleBar().setTitle("写评价");
		}
		goodImg = (ImageView)findViewById(R.id.write_review_good);
		centerImg = (ImageView)findViewById(R.id.write_review_center);
		badImg = (ImageView)findViewById(R.id.write_review_bad);
		coachIconImg = (CustomNetWorkImageView)findViewById(R.id.coach_detail_icon);
		goodImg.setOnClickListener(this);
		centerImg.setOnClickListener(this);
		badImg.setOnClickListener(this);
		reviewBtn.setOnClickListener(this);
		// initCoach reads coach, which coachDetailCallBack sets. This branch runs it early only
		// when whichReview equals "curr2Review".
		if("curr2Review".equals(whichReview)){
			initCoach();
		}
	}

	/**
	 * Fills the coach header from the fetched coach. Counts are joined with unit text, so
	 * teachYear 3 shows as "3年". It reads coach fields with no null check, so it must run only
	 * once coach is set.
	 */
	private void initCoach() {
		coachNameTxt.setText(coach.getName());
		coachIdTxt.setText(coach.getCoachId());
		coachSubjectTxt.setText(coach.getSubject());
		coachTeachNumTxt.setText(coach.getTeachNum()+"次");
		coachTeachYearTxt.setText(coach.getTeachYear()+"年");
		ImageDownloader downloader = new ImageDownloader(context,this.getResources().getDrawable(R.drawable.coach_icon_default));
		downloader.download(coach.getIconpath(), coachIconImg);
		int teachnum = coach.getTeachNum();
		if(teachnum>19&&teachnum<50){
		}else if(coach.getTeachNum()>49&&teachnum<80){
		}else if(coach.getTeachNum()>79&&teachnum<120){
		}else if(coach.getTeachNum()>119&&teachnum<180){
		}else if(coach.getTeachNum()<=179){
		}
		coachStarRating.setRating(coach.getStar());
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		getIntent().getExtras();
		order = (Order)getIntent().getExtras().getSerializable("order");
		// coach stays null until this response is parsed. The bad-review push needs
		// coach.getPhone(); writeReview sends the order's coach id, so it needs no coach.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCoachDetail(order.getJid()), coachDetailCallBack);
		
	}

	String whichReview;
	
	private NetWorkCallBack<BaseResult> writeReviewCallBack = new NetWorkCallBack<BaseResult>(){

		@Override
		public void onComplete(String result) {
			// parseMsg turns the response into an integer status code.
			int code = JsonUtils.parseMsg(result);
			// Only code 1 counts as success. Other codes say the review failed and leave the screen
			// open.
			if(code==1){
				toast("评价成功");
				// A bad review also sends a complaint notice to the coach's phone, once the coach
				// details have given it.
				if(reviewState==3&&coach!=null){
					NetWorkUtils.getInstance().work(NetInterface.getInstance().pushOrderAli("投诉提醒", "你有一条差评，如有疑问请联系驾校客服", "coach",coach.getPhone()),pushCallBack);
				}
				// The stored Mine's haha counter rises by 10 for each successful review, so 30
				// becomes 40. The object is then put back under the same key.
				Mine mine = (Mine)App.get("mine");
				int haha = mine.getHaha();
				mine.setHaha(haha+10);
				App.put("mine", mine);
				// The caller receives the first rating bar's value as a float under "rating" and
				// the current coach under "coach", and then this screen closes.
				Intent intent = new Intent(WriteReviewActivity.this,OrderListActivity.class);
				intent.putExtra("rating", reviewRating.getRating());
				intent.putExtra("coach", coach);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				toast("评价失败");
			}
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
			coach = JsonUtils.parseCoachDetail(result);
			initCoach();
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_review_good:
			// Choosing good needs no confirmation. It sets the pressed icon at once and resets the
			// other two icons.
			reviewEdt.setHint("请输入评价");
			goodImg.setImageResource(R.drawable.review_good_press);
			centerImg.setImageResource(R.drawable.review_center_default);
			badImg.setImageResource(R.drawable.review_bad_default);
			reviewState = 1;
			break;
		case R.id.write_review_center:
			reviewEdt.setHint("针对教练的综合服务给出一个合理的评价");
			// The middle verdict changes the icons and reviewState only when the dialog's confirm
			// button is pressed. Cancel keeps the earlier verdict, but the hint set above has
			// already changed.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示").setMessage("您确定给此教练中评吗？这将影响到他的收入").setPositiveButton("确认评价",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goodImg.setImageResource(R.drawable.review_good_default);
						centerImg.setImageResource(R.drawable.review_center_press);
						badImg.setImageResource(R.drawable.review_bad_default);
						reviewState = 2;
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create();
			builder.show();
			break;
		case R.id.write_review_bad:
			reviewEdt.setHint("您的评价将决定此教练收入，请慎重评价");
			// This uses the same confirm pattern as the middle verdict and sets reviewState to 3.
			// That value later adds the complaint push after a successful submit.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("温馨提示").setMessage("您确定给此教练差评吗？这将影响到他的收入").setPositiveButton("确认评价",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goodImg.setImageResource(R.drawable.review_good_default);
						centerImg.setImageResource(R.drawable.review_center_default);
						badImg.setImageResource(R.drawable.review_bad_press);
						reviewState = 3;
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder2.create();
			builder2.show();
			break;
		case R.id.write_review_btn:
			// Submitting needs non-empty text and all four rating bars above 0. If any bar is
			// still at 0 or the text is empty, the missing-content toast is shown and nothing is
			// sent.
			if(!"".equals(reviewEdt.getText().toString())&&reviewRating.getRating()!=0&&reviewRating2.getRating()!=0&&reviewRating3.getRating()!=0&&reviewRating4.getRating()!=0){
				Mine mine = (Mine)App.get("mine");
				// With flag 1 the review is changed by the order's jpid. Otherwise a new review is
				// written against the order's coach (the id the coach details are asked with).
				if(mine!= null&&1==order.getIsCanUpdate()){  
					// Each rating is cast to int, which drops any half star, so 3.5 is sent as 3.
					// The order id is sent both when changing a review and when writing a new one.
					NetWorkUtils.getInstance().work(NetInterface.getInstance().changeReview(
							mine.getUid(), order.getJpid(), reviewEdt.getText()
							.toString(), reviewState,order.getId(),
								(int)reviewRating.getRating(), (int)reviewRating2.getRating(),(int)reviewRating3.getRating(),(int)reviewRating4.getRating()), 					
								writeReviewCallBack);
				}else if(mine!= null){
					NetWorkUtils.getInstance().work(NetInterface.getInstance().writeReview(
							mine.getUid(), order.getJid(), reviewEdt.getText()
							.toString(), reviewState,order.getId(),
								(int)reviewRating.getRating(), (int)reviewRating2.getRating(),(int)reviewRating3.getRating(),(int)reviewRating4.getRating()), 					
								writeReviewCallBack);
				}else{
					// This is reached when App holds no mine, so no request is sent.
					toast("您还没有登陆，请先登陆");
				}
			}else {
				toast("你还有未填写的内容");
			}
			break;
		default:
			break;
		}
	}
	
	
}
