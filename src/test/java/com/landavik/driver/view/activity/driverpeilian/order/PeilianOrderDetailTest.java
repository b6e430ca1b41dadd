/*
 * Exercises the peilian current-order detail screen against the server's peilianOrders table.
 * open() logs in a fixed user and starts the screen from an Order holding only an id and a state,
 * so the screen must fetch the rest itself. cancel() taps cancel, confirms, and waits for the
 * server's answer as either a toast or a new dialog. The tests cover the shown fields, calling the
 * coach, each cancel outcome, and writing a review for an ended order.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Order;

/** One peilian order from the server: cancel (each answer), review, call; writing the review. */
public class PeilianOrderDetailTest extends ServerTest {

	/** The screen as a list opens it: an order with its id (and state) only. */
	static PeilianCurrOrderDetailActivity open(int id, int state) {
		// All orders are shown to this one user.
		App.put("mine", mine(623, "13800000623", "陪练订单"));
		Order order = new Order();
		order.setId(id);
		order.setState(state);
		PeilianCurrOrderDetailActivity a = Robolectric
				.buildActivity(PeilianCurrOrderDetailActivity.class, new Intent().putExtra("order", order)).setup().get();
		// A filled location proves the full order has been fetched from the server.
		waitFor(() -> ((TextView) a.findViewById(R.id.peilian_order_detail_location)).length() > 0);
		return a;
	}

	static void cancel(PeilianCurrOrderDetailActivity a) {
		// Resets the toasts, so only the cancel's own toast counts.
		ShadowToast.reset();
		a.findViewById(R.id.current_order_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.nifty_button1).performClick();
		// A latest dialog other than the confirmation means the server answered with a dialog
		// instead of a toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != confirm);
	}

	@Test
	public void showsTheOrderAndCancelsIt() {
		PeilianCurrOrderDetailActivity a = open(620, 2);
		assertEquals("杭州市西湖区文三路", ((TextView) a.findViewById(R.id.peilian_order_detail_location)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.peilian_order_detail_time)).getText().toString().endsWith(" 10:00-12:00"));
		assertEquals("2小时", ((TextView) a.findViewById(R.id.peilian_order_detail_shichang)).getText().toString());
		// The money line reads as total minus discount equals the amount due.
		assertEquals("总费用200.0元-优惠0.0元=200.0元", ((TextView) a.findViewById(R.id.peilian_order_detail_money)).getText().toString());

		a.findViewById(R.id.curr_order_call_coach).performClick();
		// Calling the coach starts an activity with a tel: URI of the coach's phone.
		assertEquals("tel:13700000620", shadowOf(a).getNextStartedActivity().getData().toString());

		cancel(a);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A successful cancel removes the order from the table.
		assertNull(server.db.find("peilianOrders", "id", 620));
	}

	@Test
	public void refusesToCancelTooLateOrAnOrderAlreadyServed() {
		// the lesson has begun: the coach must cancel it
		PeilianCurrOrderDetailActivity a = open(621, 2);
		// Order 621 has begun, so the answer comes as a dialog; its update_submit button closes
		// the screen.
		cancel(a);
		Dialog told = ShadowDialog.getLatestDialog();
		assertTrue(told.isShowing());
		((Button) told.findViewById(R.id.update_submit)).performClick();
		assertTrue(a.isFinishing());

		// Order 622 with state 4 can't be cancelled: a failure toast appears, the screen stays
		// open and the stored state is unchanged.
		PeilianCurrOrderDetailActivity b = open(622, 4);
		cancel(b);
		assertEquals("取消订单失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!b.isFinishing());
		assertEquals(4, server.db.find("peilianOrders", "id", 622).optInt("state"));
	}

	@Test
	public void anEndedOrderIsReviewed() throws Exception {
		PeilianCurrOrderDetailActivity a = open(623, 5);
		// With state 5 the cancel button becomes the review button.
		assertEquals("去评价", ((Button) a.findViewById(R.id.current_order_cancel)).getText().toString());
		a.findViewById(R.id.current_order_cancel).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(PeilianWriteReviewActivity.class.getName(), review.getComponent().getClassName());
		// The order id is passed as a string extra.
		assertEquals("623", review.getStringExtra("orderid"));

		PeilianWriteReviewActivity w = Robolectric.buildActivity(PeilianWriteReviewActivity.class, review).setup().get();
		w.findViewById(R.id.review_submit).performClick();
		// An empty review is refused before any request.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		// Tapping review_center sets the rating that the server stores as xingji 2.
		w.findViewById(R.id.review_center).performClick();
		((EditText) w.findViewById(R.id.review_text)).setText("路线熟悉，就是话少");
		w.findViewById(R.id.review_submit).performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A stored review moves the order to state 7.
		assertEquals(7, server.db.find("peilianOrders", "id", 623).getInt("state"));
		JSONObject r = server.db.find("peilianReviews", "pingjia", "路线熟悉，就是话少");
		assertEquals(621, r.getInt("coachId"));
		assertEquals(2, r.getInt("xingji"));
	}
}
