/*
 * Reads the order id from the starting intent. On the submit tap it checks the text, turns the
 * checked radio button into a rating, and sends both through PeilianNetInterface.writeReview. The
 * callback reports the outcome; on success it returns RESULT_OK to the caller and closes.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.network.PeilianNetInterface;

/**
 * 陪练订单评价：好评/中评/差评（1/2/3）加评价内容，需传入 "orderid"。
 */
public class PeilianWriteReviewActivity extends BaseActivity implements View.OnClickListener {

	private String orderid;
	private RadioGroup reviewGroup;
	private EditText reviewEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peilian_write_review);
		getTitleBar().setTitle("评价");
		orderid = getIntent().getExtras().getString("orderid");
		reviewGroup = (RadioGroup) findViewById(R.id.review_group);
		reviewEdt = (EditText) findViewById(R.id.review_text);
		findViewById(R.id.review_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = reviewEdt.getText().toString().trim();
		// The text is trimmed first, so blank input never reaches the server.
		if ("".equals(text)) {
			toast("请填写评价内容");
			return;
		}
		int checked = reviewGroup.getCheckedRadioButtonId();
		// Bad maps to 3 and centre to 2. Anything else maps to 1, including the good button and no
		// button checked (id -1).
		int xingji = checked == R.id.review_bad ? 3 : (checked == R.id.review_center ? 2 : 1);
		NetWorkUtils.getInstance().work(PeilianNetInterface.getInstance().writeReview(orderid, xingji, text),
				reviewCallBack);
	}

	private NetWorkCallBack<BaseResult> reviewCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// Only a parseMsg result of 1 counts as success; any other value shows the failure
			// toast and keeps the screen open for another try.
			if (JsonUtils.parseMsg(json) == 1) {
				toast("评价成功");
				setResult(RESULT_OK);
				finish();
			} else {
				toast("评价失败");
			}
		}
	};
}
