/*
 * Tests the current-order screen. It is opened with an Order parsed from the server's orders row.
 * It follows the order's state as that row changes, pays through PayActivity with PayService's
 * switchable result, dials the coach and books the same coach again. The cancel test opens one
 * order on two screens, so the second screen holds a stale state. It then checks the server's
 * three kinds of answer through the orders row, the pushes counted for the coach's phone, and the
 * toasts. Server rows are changed under the same server.db lock that row and pushes take.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.landavik.billing.PayService;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;

public class CurrentOrderActivityTest extends OrderTestBase {

	private static CurrentOrderActivity open(int orderId) {
		Intent intent = new Intent().putExtra("order", order(orderId));
		CurrentOrderActivity a = Robolectric.buildActivity(CurrentOrderActivity.class, intent).setup().get();
		// The phone field is filled from the order's details, so waiting on it hands callers a
		// loaded screen.
		waitFor(() -> !text(a, R.id.current_order_phone).isEmpty());
		return a;
	}

	private static void cancel(CurrentOrderActivity a) {
		// Clears the last toast so a later check can't pass on the toast of an earlier cancel.
		ShadowToast.reset();
		a.findViewById(R.id.current_order_cancel).performClick();
		clickDialog(OK);
	}

	@Test
	public void showsTheOrderAndFollowsItsState() throws Exception {
		login(506);
		CurrentOrderActivity a = open(3003);
		assertEquals("E103003", text(a, R.id.current_order_id));
		assertEquals("02-02", text(a, R.id.current_oder_booking_time));
		assertEquals("刘教练", text(a, R.id.current_order_coach_name));
		assertEquals("预约成功", text(a, R.id.current_order_coach_state));
		assertEquals(View.GONE, a.findViewById(R.id.current_order_pay).getVisibility());

		// the coach starts the lesson: the screen follows within a second
		synchronized (server.db) {
			// The live row is changed to state 5, which the screen shows as in service.
			row("orders", "id", 3003).put("state", 5);
		}
		waitFor(() -> {
			// Each check advances the main looper by a second, running the screen's delayed
			// refresh that reads the new state.
			later(1);
			return text(a, R.id.current_order_coach_state).equals("正在服务");
		});
		// Once in service, the pay button shows and the cancel button hides.
		assertEquals(View.VISIBLE, a.findViewById(R.id.current_order_pay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.current_order_cancel).getVisibility());

		// pay: the payment service answers unpaid unless a test says otherwise
		a.findViewById(R.id.current_order_pay).performClick();
		Intent pay = next(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("120元", text(p, R.id.pay_price));
		p.findViewById(R.id.pay_submit).performClick();
		// PayService answers unpaid by default, so the first submit reports an unfinished payment
		// and keeps the screen open.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		PayService.setPaid(true);
		p.findViewById(R.id.pay_submit).performClick();
		// Reset right after the click and before the assertions, so a failing assertion can't
		// leave later tests paid.
		PayService.setPaid(false);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());

		// call the coach; book the same coach again
		a.findViewById(R.id.call_coach).performClick();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000101", dial.getData().toString());
		a.findViewById(R.id.current_order_contunie).performClick();
		Intent again = next(a);
		assertEquals(CoachDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, ((Coach) again.getSerializableExtra("coach")).getId());
		// Booking again also finishes the current-order screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelsByTheServersAnswer() {
		login(506);
		// 1: cancelled, the coach is told
		int pushed = pushes("13900000101");
		// The push count taken just above is the baseline: +1 after the first cancel, +2 after the
		// late one.
		CurrentOrderActivity a = open(3001);
		// A second screen on the same order keeps its open state after screen a cancels the order.
		CurrentOrderActivity stale = open(3001);
		cancel(a);
		waitFor(() -> a.isFinishing());
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// State 2 on the server row marks the cancelled order.
		assertEquals(2, row("orders", "id", 3001).optInt("state"));
		waitFor(() -> pushes("13900000101") == pushed + 1);

		// other: the order can't be cancelled any more; the screen asks for its state again
		cancel(stale);
		// The stale screen's cancel is refused, and the screen then fetches the order's state
		// again, which shows it as cancelled.
		waitFor(() -> "取消订单失败".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(stale, R.id.current_order_coach_state).equals("已销单"));

		// 2: too close to the start, the request goes to the coach
		CurrentOrderActivity late = open(3002);
		cancel(late);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(d.getWindow().getDecorView(), R.id.update_content).startsWith("距离开课时间只有不到120分钟了"));
		assertEquals(9, row("orders", "id", 3002).optInt("state"));
		waitFor(() -> pushes("13900000101") == pushed + 2);
		d.findViewById(R.id.update_submit).performClick();
		// Submitting that dialog finishes the screen.
		assertTrue(late.isFinishing());
	}
}
