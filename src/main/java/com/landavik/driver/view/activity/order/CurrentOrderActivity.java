/*
 * Shows one booked order together with its coach, keeps the order's progress display current by
 * asking the server for its state once a second, and lets the user cancel, pay, open the review,
 * book again or phone the coach. onCreate reads the order from the intent extras and the user from
 * the App store, draws the view from the order's stored state, requests the coach details and
 * starts the polling runnable. Polling sends nothing until the coach-detail reply sets orderid.
 * Each state reply then goes through setState. The cancel, review and pay actions reuse the order
 * and coach fields filled in by these replies.
 */
package com.landavik.driver.view.activity.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

/**
 * Every click on the rows and buttons registered in initView is routed through the single onClick
 * below.
 */
public class CurrentOrderActivity extends BaseActivity implements OnClickListener {
	private TextView orderIdTxt, bookingTimeTxt, coachNameTxt, phoneTxt,
			subjectTxt, dateTxt, stateTxt;
	private Button cancelBtn, payBtn, continueBtn, callBtn;
	private ImageView orderImg, receiveImg, serviceingImg, serviceImg;
	private ImageView line1Img, line2Img, line3Img;
	/**
	 * 评价详情按钮
	 */
	private LinearLayout change_Review;
	private LinearLayout callLinear;
	private TextView txt1, txt2, txt3, txt4;
	/**
	 * Created on the main thread, so the polling runnable and any message sent to it run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Sentinel -1 means "not yet known". update skips the state query until the coach-detail reply
	 * copies the real id here.
	 */
	private int orderid = -1;
	/**
	 * Re-posts itself every 1000 ms, so the state query repeats once a second until onDestroy
	 * removes it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
			/* 开始执行的嵌套 */
			handler.postDelayed(this, 1000);
		}
	};
	private Order order, orderReview;
	private Coach coach;
	private Mine mine;

	/**
	 * Fills the header only after the coach details arrive, because coach name, subject and phone
	 * come from this reply. Setting orderid here is what lets the polling start querying.
	 */
	private NetWorkCallBack<BaseResult> coachDetailCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String info) {
			coach = JsonUtils.parseCoachDetail(info);
			orderid = order.getId();
			orderIdTxt.setText(order.getOrderId());
			// Keeps characters 5 through 9 of the booking time, so the text must be at least 10
			// characters long or subSequence throws.
			bookingTimeTxt.setText(order.getBookingTime().subSequence(5, 10));
			dateTxt.setText(order.getDate());
			coachNameTxt.setText(coach.getName());
			subjectTxt.setText(coach.getSubject());
			phoneTxt.setText(coach.getPhone());
		}
	};

	/**
	 * 评价详情
	 */
	private NetWorkCallBack<BaseResult> orderReciewCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String info) {
			orderReview = JsonUtils.parseCoachReview(info);
			order.setJpid(orderReview.getJpid());
			order.setPingjia(orderReview.getPingjia());
			order.setXingji(orderReview.getXingji());
			order.setZhiliang(orderReview.getZhiliang());
			order.setShijian(orderReview.getShijian());
			order.setTaidu(orderReview.getTaidu());
			order.setWeisheng(orderReview.getWeisheng());
			order.setKaimen(orderReview.getKaimen());
			order.setIsCanUpdate(orderReview.getIsCanUpdate());
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			bundle.putSerializable("coach", coach);
			openActivity(ShowReviewActivity.class, bundle);
			// Tells the handler installed by the review click to make the review row clickable
			// again, ending the lock set in onClick.
			Message message = new Message(); 
			Bundle b = new Bundle();// 存放数据 
			b.putInt("IsClickable", 1); 
			message.setData(b); 
			handler.sendMessage(message);
		}
	};

	/**
	 * Receives each one-second poll and hands the parsed state code to setState.
	 */
	private NetWorkCallBack<BaseResult> orderStateCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String info) {
			int state = JsonUtils.parseState(info);
			setState(state);
		}
	};
	/**
	 * The server answers with 1 when the order was cancelled, 2 when it refuses because the lesson
	 * is too close, and anything else as a failure.
	 */
	private NetWorkCallBack<BaseResult> cancelOrderCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String info) {
			int msg = JsonUtils.parseMsg(info);
			if (msg == 1) {
				toast("取消订单成功");
				// Sends a push to the coach, addressed by the coach's phone, saying the order was
				// cancelled. The reply goes to pushCallBack, which ignores it.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().pushOrderAli("订单取消提醒",
								"订单" + order.getOrderId() + "被学员"+mine.getName()+"取消了",
								"coach", coach.getPhone()),
						pushCallBack);
				finish();
			} else if (msg == 2) {
				// For code 2 the coach is instead sent a cancellation request, and the user sees
				// why the order could not be cancelled directly.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().pushOrderAli("销单申请",
								"学员" + mine.getName() + "申请取消订单"+ order.getOrderId(),
								"coach", coach.getPhone()),
						pushCallBack);
				// The content view is set after show(), because the dialog's window is used to
				// hold the custom layout.
				final AlertDialog dialog = new AlertDialog.Builder(
						CurrentOrderActivity.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.cancel_order);
				TextView content = (TextView) window
						.findViewById(R.id.update_content);
				// The minute limit shown comes from the user record's cancel time, not from the
				// server reply.
				content.setText("距离开课时间只有不到" + mine.getCancelTime()
						+ "分钟了，您无法销单，您的销单申请已经提交给教练，请联系您的教练进行销单操作。");
				Button submit = (Button) window.findViewById(R.id.update_submit);
				Button dismiss = (Button) window
						.findViewById(R.id.update_dismiss);
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming closes both the dialog and this screen, while the other
						// button closes only the dialog.
						dialog.dismiss();
						finish();
					}
				});
				dismiss.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				toast("取消订单失败");
				// Refreshes the state straight away instead of waiting for the next poll. It sends
				// nothing if orderid is still -1.
				update();
			}
		}
	};
	/**
	 * Push replies need no handling, so this callback does nothing with them.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String info) {
		}
	};

	private void update() {
		if (orderid != -1) {
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryOrderState(orderid + ""),
					orderStateCallBack);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_order);
		init();
		initView();
		initData();
		handler.post(runnable);
	}

	private void init() {
		// Assumes the intent carries extras with an "order" entry. getExtras returns null when
		// there are none.
		order = (Order) getIntent().getExtras().getSerializable("order");
		mine = (Mine) App.get("mine");
	}

	private void initView() {
		getTitleBar().setTitle("当前订单");
		orderIdTxt = (TextView) findViewById(R.id.current_order_id);
		bookingTimeTxt = (TextView) findViewById(R.id.current_oder_booking_time);
		coachNameTxt = (TextView) findViewById(R.id.current_order_coach_name);
		phoneTxt = (TextView) findViewById(R.id.current_order_phone);
		subjectTxt = (TextView) findViewById(R.id.current_order_subject);
		dateTxt = (TextView) findViewById(R.id.current_order_date);
		cancelBtn = (Button) findViewById(R.id.current_order_cancel);
		payBtn = (Button) findViewById(R.id.current_order_pay);

		orderImg = (ImageView) findViewById(R.id.current_order_order);
		receiveImg = (ImageView) findViewById(R.id.current_order_receive);
		serviceingImg = (ImageView) findViewById(R.id.current_order_serviceing);
		serviceImg = (ImageView) findViewById(R.id.current_order_service);

		line1Img = (ImageView) findViewById(R.id.current_order_line_1);
		line2Img = (ImageView) findViewById(R.id.current_order_line_2);
		line3Img = (ImageView) findViewById(R.id.current_order_line_3);

		change_Review = (LinearLayout) findViewById(R.id.change_review);
		change_Review.setOnClickListener(this);
		callBtn = (Button) findViewById(R.id.call_coach);
		callBtn.setOnClickListener(this);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		stateTxt = (TextView) findViewById(R.id.current_order_coach_state);
		callLinear = (LinearLayout) findViewById(R.id.current_order_call);

		// Draws the first view from the state stored on the passed order, before any poll returns.
		// In this view states 5 and 6 hide the pay button, while setState shows it for them.
		// States not listed keep the layout defaults.
		if (order.getState() == 1) {
			payBtn.setVisibility(View.GONE);
			stateTxt.setText("等待教练接单");
		} else if (order.getState() == 3) {
			payBtn.setVisibility(View.GONE);
			stateTxt.setText("预约成功");
		} else if (order.getState() == 5) {
			stateTxt.setText("正在服务");
			orderImg.setImageResource(R.drawable.icon_wancheng);
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			cancelBtn.setVisibility(View.GONE);
			payBtn.setVisibility(View.GONE);
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
		} else if (order.getState() == 6) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.icon_wancheng);
			stateTxt.setText("服务完成");
			cancelBtn.setVisibility(View.GONE);
			payBtn.setVisibility(View.GONE);
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
			txt3.setTextColor(Color.rgb(255, 169, 34));
		} else if (order.getState() == 7 || order.getState() == 8) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.icon_wancheng);
			line3Img.setImageResource(R.drawable.order_line_press);
			serviceImg.setImageResource(R.drawable.icon_wancheng);
			cancelBtn.setVisibility(View.GONE);
			change_Review.setVisibility(View.VISIBLE);
			stateTxt.setText("评价完成");
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
			txt3.setTextColor(Color.rgb(255, 169, 34));
			txt4.setTextColor(Color.rgb(255, 169, 34));
		}

		callLinear.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		continueBtn = (Button) findViewById(R.id.current_order_contunie);
		continueBtn.setOnClickListener(this);
		// A jid of 0 on the user leaves the button visible. Otherwise it stays only when the
		// user's jid matches the coach on this order.
		if (mine.getJid() != 0 && mine.getJid() != order.getJid()) {
			continueBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * This request's reply sets orderid and fills the coach header, so polling and every action
	 * that uses coach depend on it.
	 */
	private void initData() {
		NetWorkUtils.getInstance().work(
				NetInterface.getInstance().queryCoachDetail(order.getJid()),
				coachDetailCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_review:
			// 防止按钮快速连续点击
			handler = new Handler() {
				@Override 
				public void handleMessage(Message msg) { 
				super.handleMessage(msg); 
				int isClickable=msg.getData().getInt("IsClickable");
				if(1==isClickable){
					change_Review.setClickable(true);
				}
				
				} 
				};
			NetWorkUtils.getInstance().work(NetInterface.getInstance().recieveReview(order.getId()), orderReciewCallBack);
			// Disabled until the review reply arrives, so rapid taps cannot open several review
			// screens.
			change_Review.setClickable(false);
			break;
		case R.id.current_order_call:
		case R.id.call_coach:
			// Dials whatever the phone field holds, which is the coach's phone once the coach
			// details have loaded and empty before that.
			call(phoneTxt.getText().toString());
			break;
		case R.id.current_order_contunie:
			Bundle bundle = new Bundle();
			bundle.putSerializable("coach", coach);
			// Passes only the coach and closes this screen, opening the coach's detail page so a
			// new booking can be made.
			openActivityAndFinish(CoachDetailActivity.class, bundle);
			break;
		case R.id.current_order_cancel:
			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
					this, R.style.dialog_untran);
			dialogBuilder.withTitle("提示").withTitleColor("#FFFFFF")
					.withDividerColor("#FFFFFF").withMessage("确认取消此订单？")
					.withMessageColor("#F19228").withEffect(Effectstype.Fadein)
					.withButton1Text("确认").withButton2Text("不取消")
					.setButton1Click(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							// The order id is sent with a trailing comma and an empty third
							// argument. The answer code is handled in cancelOrderCallBack.
							NetWorkUtils.getInstance().work(
									NetInterface.getInstance().cancelOrder(
											mine.getUid(),
											order.getId() + ",", ""),
									cancelOrderCallBack);
						}
					}).setButton2Click(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
			break;
		case R.id.current_order_pay:
			Bundle bundle2 = new Bundle();
			// Pay needs both the order and the coach. The coach is null until the coach-detail
			// reply arrives.
			bundle2.putSerializable("order", order);
			bundle2.putSerializable("coach",coach);
			openActivity(PayActivity.class, bundle2);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second state queries when the activity goes away.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Maps a polled state code to the progress display. Each branch only adds marks or hides and
	 * shows buttons, never clears them, so the display can move forward but not back. State 2
	 * marks the order as cancelled, and state 9 only shows the cancel button again. Codes not
	 * listed, such as 4, leave the screen as it is.
	 */
	private void setState(int state) {
		if (state == 1) {
			stateTxt.setText("等待教练接单");
		} else if (state == 2) {
			cancelBtn.setVisibility(View.GONE);
			stateTxt.setText("已销单");
		} else if (state == 3) {
			stateTxt.setText("预约成功");
		} else if (state == 5) {
			stateTxt.setText("正在服务");
			orderImg.setImageResource(R.drawable.icon_wancheng);
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			cancelBtn.setVisibility(View.GONE);
			payBtn.setVisibility(View.VISIBLE);
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
		} else if (state == 6) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.icon_wancheng);
			stateTxt.setText("服务完成");
			cancelBtn.setVisibility(View.GONE);
			payBtn.setVisibility(View.VISIBLE);
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
			txt3.setTextColor(Color.rgb(255, 169, 34));
		} else if (state == 7 || state == 8) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.icon_wancheng);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.icon_wancheng);
			line3Img.setImageResource(R.drawable.order_line_press);
			serviceImg.setImageResource(R.drawable.icon_wancheng);
			cancelBtn.setVisibility(View.GONE);
			stateTxt.setText("评价完成");
			txt1.setTextColor(Color.rgb(255, 169, 34));
			txt2.setTextColor(Color.rgb(255, 169, 34));
			txt3.setTextColor(Color.rgb(255, 169, 34));
			txt4.setTextColor(Color.rgb(255, 169, 34));
		} else if (state == 9) {
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void call(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user must still press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
		startActivity(intent);
	}
}
