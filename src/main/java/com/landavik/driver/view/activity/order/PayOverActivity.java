/*
 * Shows a finished order's coach name, subject and payment amount, and lets the user cancel the
 * order. onCreate reads the pay amount, order ids and coach from the intent extras and the current
 * user from App, then binds the views. The cancel button opens a confirmation dialog, and
 * confirming sends a cancelOrder request. cancelOrderCallBack handles the reply: status 1 pushes a
 * notice to the coach's phone and closes the screen, status 2 opens a second dialog, and any other
 * status shows a failure toast.
 */
package com.landavik.driver.view.activity.order;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.view.dialog.Effectstype;
import com.landavik.driver.view.dialog.NiftyDialogBuilder;

public class PayOverActivity extends BaseActivity implements OnClickListener {

	private String pay;
	private String which;

	private TextView nameTxt, subjectTxt, dateTxt, payTxt;

	private Button cancelBtn;

	/**
	 * One or more order ids separated by commas, as read from the "orderid" extra.
	 */
	private String orders;

	private Coach coach;
	private Mine mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_over);
		// initData must come first, because initView reads coach and pay.
		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("订单完成");

		nameTxt = (TextView) findViewById(R.id.pay_over_coachname);
		subjectTxt = (TextView) findViewById(R.id.pay_over_subject);
		dateTxt = (TextView) findViewById(R.id.pay_over_date);
		payTxt = (TextView) findViewById(R.id.pay_over_pay);

		nameTxt.setText(coach.getName());
		subjectTxt.setText(coach.getSubject());
		payTxt.setText(pay);

		cancelBtn = (Button) findViewById(R.id.pay_over_cancel);
		cancelBtn.setOnClickListener(this);
	}

	private void initData() {
		// The extras must hold pay and orderid as Strings and coach as a Coach, or these casts
		// throw ClassCastException.
		pay = (String) getIntent().getExtras().getSerializable("pay");
		orders = (String) getIntent().getExtras().getSerializable("orderid");
		coach = (Coach) getIntent().getExtras().getSerializable("coach");
		mine = (Mine) App.get("mine");
	}

	private NetWorkCallBack<BaseResult> cancelOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// parseMsg reduces the response to an integer status that selects one of the three
			// branches below.
			int code = JsonUtils.parseMsg(result);
			if (code == 1) {
				toast("取消订单成功");
				String[] orderids = orders.split(",");
				if (orderids.length == 1) {
					NetWorkUtils.getInstance().work(
							NetInterface.getInstance().pushOrder(
									"销单提醒：订单被学员" + mine.getName() + "取消了", "", 1,
									coach.getPhone()), pushCallBack);
				} else {
					NetWorkUtils.getInstance().work(
							NetInterface.getInstance().pushOrder(
									"销单提醒：订单被学员" + mine.getName() + "取消了", "", 1,
									coach.getPhone()), pushCallBack);
				}
				// The push request is already queued before the activity closes, and pushCallBack
				// ignores its reply.
				finish();
			} else if (code == 2) {
				if ("only".equals(which)) {
				}
				// setContentView on the window runs after show(), so the cancel_order layout
				// replaces the dialog's built content and the findViewById calls search that
				// layout.
				final AlertDialog dialog = new AlertDialog.Builder(
						PayOverActivity.this).create();
				dialog.show();

				Window dlalogwindow = dialog.getWindow();
				dlalogwindow.setContentView(R.layout.cancel_order);

				TextView updateContent = (TextView) dlalogwindow
						.findViewById(R.id.update_content);
				Button submit = (Button) dlalogwindow
						.findViewById(R.id.update_submit);
				Button dismiss = (Button) dlalogwindow
						.findViewById(R.id.update_dismiss);
				// submit closes both the dialog and the activity, while dismiss closes only the
				// dialog.
				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finish();
					}
				});
				dismiss.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

			} else {
				toast("取消订单失败");
			}
		}

	};

	/**
	 * Discards the push response, so whether the push succeeds never changes the screen.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pay_over_cancel:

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
							// Both branches send orders with a trailing comma: "12" is sent as
							// "12," and "12,13" as "12,13,".
							String[] orderids = orders.split(",");
							if (orderids.length == 1) {
								NetWorkUtils.getInstance().work(
										NetInterface.getInstance().cancelOrder(
												mine.getUid(),
												orders + ",", ""),
										cancelOrderCallBack);
							} else {
								StringBuffer bf = new StringBuffer();
								bf.append(orders).append(",");
								NetWorkUtils.getInstance().work(
										NetInterface.getInstance().cancelOrder(
												mine.getUid(), bf.toString(),
												""), cancelOrderCallBack);
							}
						}
					}).setButton2Click(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
			break;
		default:
			break;
		}
	}

}
