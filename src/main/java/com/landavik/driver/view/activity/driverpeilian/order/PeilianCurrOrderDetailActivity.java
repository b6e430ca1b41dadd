/*
 * Shows one training order and lets the user cancel it, review it, or call the coach. initData
 * finds the order id in the intent extras and requests the full details. orderDetailCallBack then
 * replaces the order field with the parsed response and fills the text views. Once the state is 5,
 * the cancel button becomes a review button. The cancel request's reply is handled in
 * cancelOrderCallBack: code 1 closes the screen, code 2 opens a dialog, and any other code shows a
 * failure toast.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

public class PeilianCurrOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Mine mine;
	private Order order;
	
	private TextView locationTxt, timeTxt, shichangTxt, carTxt, moneyTxt, payTxt;
	private Button continueBtn, cancelBtn;
	private Button telBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peilian_curr_order_detail);

		// The detail callback writes to views that initView binds, so initView runs right after
		// the request is issued and before the response is used.
		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("订单完成");
		
		continueBtn = (Button) findViewById(R.id.current_order_contunie);
		cancelBtn = (Button) findViewById(R.id.current_order_cancel);
		telBtn = (Button) findViewById(R.id.curr_order_call_coach);
		
		continueBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		telBtn.setOnClickListener(this);
		
		locationTxt = (TextView) findViewById(R.id.peilian_order_detail_location);
		timeTxt = (TextView) findViewById(R.id.peilian_order_detail_time);
		shichangTxt = (TextView) findViewById(R.id.peilian_order_detail_shichang);
		carTxt = (TextView) findViewById(R.id.peilian_order_detail_carstyle);
		moneyTxt = (TextView) findViewById(R.id.peilian_order_detail_money);
		payTxt = (TextView) findViewById(R.id.peilian_order_detail_pay);
	}

	private void initData() {
		this.mine = (Mine) App.get("mine");
		// Requires a Serializable "order" extra, or after booking only the "orderid". Without any
		// extras this throws.
		this.order = (Order) getIntent().getExtras().getSerializable("order");
		// When there is no Serializable order, a stub carrying only the id is built. The string is
		// trimmed and parsed, so " 42 " gives 42, while a non-numeric value throws
		// NumberFormatException.
		if (order == null) {
			order = new Order();
			order.setId(Integer.parseInt(getIntent().getExtras().getString("orderid").trim()));
		}
		new NetWorkUtils().getInstance().work(
				new PeilianNetInterface().getInstance().queryOrderDetail(order.getId() + ""), orderDetailCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_order_cancel:
			// Until the detail response arrives, order is the passed extra or the id-only stub, so
			// this check sees whatever state that object holds.
			if (order.getState() == 5) {
				Bundle bundle = new Bundle();
				bundle.putString("orderid", order.getId() + "");
				openActivity(PeilianWriteReviewActivity.class, bundle);
			} else {
				// Only the confirm button sends the cancel request; the second button just closes
				// the dialog.
				final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
				dialogBuilder.withTitle("提示")
						.withTitleColor("#FFFFFF")
						.withDividerColor("#FFFFFF")
						.withMessage("确认取消此订单？")
						.withMessageColor("#F19228")
						.withEffect(Effectstype.Fadein)
						.withButton1Text("确认")
						.withButton2Text("不取消")
						.setButton1Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
								new NetWorkUtils().getInstance().work(
										new PeilianNetInterface().getInstance().cancelOrder(order.getId()),
										cancelOrderCallBack);
							}
						}).setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						}).show();
			}
			break;
		case R.id.curr_order_call_coach:
			// The number comes from the current order object, which is the parsed detail once the
			// response has arrived.
			call(order.getPhone());
			break;
		}
	}

	private NetWorkCallBack<BaseResult> orderDetailCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String strResult) {
			// The whole order is replaced, so later clicks use the server's state and phone.
			// substring(0, 10) keeps the first ten characters of the booking time and throws if
			// the string is shorter.
			order = JsonUtils.parsePeilianOrderDetail(strResult);
			locationTxt.setText(order.getStartLocation());
			timeTxt.setText(order.getBookingTime().substring(0, 10) + " " + order.getDate());
			shichangTxt.setText(order.getShichang() + "小时");
			carTxt.setText(order.getCar());
			payTxt.setText(order.getPay());
			// For example, money 200 and free 30 give payable = 170.0.
			double payable = order.getMoney() - order.getFree();
			moneyTxt.setText("总费用" + order.getMoney() + "元-优惠" + order.getFree() + "元=" + payable + "元");

			// The label changes only for state 5; for any other state the button keeps its layout
			// text.
			if(order.getState()==5){
				cancelBtn.setText("去评价");
			}
		}
	};

	private NetWorkCallBack<BaseResult> cancelOrderCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String strResult) {
			// parseMsg's code picks among three outcomes: 1 closes the screen, 2 shows the custom
			// dialog, and anything else shows a failure toast.
			int msg = JsonUtils.parseMsg(strResult);
			if (msg == 1) {
				toast("取消订单成功");
				finish();
			} else if (msg == 2) {
				final AlertDialog dialog = new AlertDialog.Builder(PeilianCurrOrderDetailActivity.this).create();
				// An AlertDialog builds its own layout when it is first shown, so the custom
				// content is set after show() to replace that layout rather than be overwritten by
				// it.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.cancel_order);
				TextView view = (TextView) window.findViewById(R.id.update_content);
				Button submitBtn = (Button) window.findViewById(R.id.update_submit);
				Button dismissBtn = (Button) window.findViewById(R.id.update_dismiss);
				submitBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming closes both the dialog and this screen; the dismiss button
						// leaves the screen open.
						dialog.dismiss();
						finish();
					}
				});
				dismissBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else
				toast("取消订单失败");
		}
	};

	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String strResult) {
		}
	};

}
