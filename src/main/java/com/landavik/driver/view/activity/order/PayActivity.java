/*
 * The order arrives as a required Serializable extra and the coach as an optional one; both fill
 * the labels in onCreate, and the order is kept for the pay button. The caller gets a result only
 * when the payment succeeds.
 */
package com.landavik.driver.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavik.billing.PayService;
import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Order;

/**
 * Pays for an order: shows the order, its coach and its price; "支付" hands the payment to the
 * payment service.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		getTitleBar().setTitle("支付");
		order = (Order) getIntent().getExtras().getSerializable("order");
		// The coach may be absent; the name label then falls back to the order's own coach name.
		Coach coach = (Coach) getIntent().getExtras().getSerializable("coach");
		((TextView) findViewById(R.id.pay_order_id)).setText(order.getOrderId());
		((TextView) findViewById(R.id.pay_coach_name)).setText(coach == null ? order.getCoachName() : coach.getName());
		((TextView) findViewById(R.id.pay_price)).setText(order.getPrice() + "元");
		findViewById(R.id.pay_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// On a true answer the caller gets RESULT_OK and the screen closes; otherwise it stays
		// open so the user can pay again.
		if (PayService.pay(order.getOrderId(), order.getPrice())) {
			toast("支付成功");
			setResult(RESULT_OK);
			finish();
		} else {
			toast("支付未完成");
		}
	}
}
