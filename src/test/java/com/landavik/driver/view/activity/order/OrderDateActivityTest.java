/*
 * Tests the booking screen: a day is picked from a strip, slots are tapped in a grid, and submit
 * confirms through a dialog. The helpers open the screen after storing book mode. They tap a day
 * and wait for the grid to get a new adapter. They tap a slot with a view made by getView, and
 * they assert a refusal toast after clearing the last one. The tests cover a full booking with its
 * finished screen and its cancel, each rule that refuses a slot, and the subject menu and
 * missing-information form shown before submitting. They also cover a coach with a single slot,
 * and sign-up mode with its form and call button.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.util.SystemUtil;

public class OrderDateActivityTest extends OrderTestBase {

	// coach 1's slots of a day: 00:00 08:00 09:00 10:00(科二、科三) 11:00 12:00(rest) 13:00(科三) 18:00(full)
	private static final int NIGHT = 0, EIGHT = 1, NINE = 2, TEN = 3, ELEVEN = 4, REST = 5, THIRTEEN = 6, FULL = 7;

	private static OrderDateActivity open(int coachId, int book) {
		// The mode is stored before the activity is built, so the screen starts in the given mode.
		new SystemUtil(RuntimeEnvironment.getApplication()).saveBook(book);
		Intent intent = new Intent().putExtra("coach", coach(coachId));
		OrderDateActivity a = Robolectric.buildActivity(OrderDateActivity.class, intent).setup().get();
		// The grid gets its adapter once the day's slots are in.
		waitFor(() -> grid(a).getAdapter() != null);
		return a;
	}

	private static GridView grid(OrderDateActivity a) {
		return (GridView) a.findViewById(R.id.myGridView);
	}

	/** Taps day i of the strip and waits for its slots. */
	private static void day(OrderDateActivity a, int i) {
		// The strip's days appear asynchronously, so the wait holds until the strip has more than
		// i days.
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.time_list);
		waitFor(() -> ((ViewGroup) strip.getChildAt(0)).getChildCount() > i);
		// Keeps the current adapter, so the wait below ends only when a new adapter for the tapped
		// day is set.
		Object before = grid(a).getAdapter();
		((ViewGroup) strip.getChildAt(0)).getChildAt(i).performClick();
		waitFor(() -> grid(a).getAdapter() != before);
	}

	private static View slot(OrderDateActivity a, int i) {
		GridView g = grid(a);
		// The view from getView is passed to performItemClick and returned, so a caller can
		// inspect it.
		View v = g.getAdapter().getView(i, null, g);
		g.performItemClick(v, i, i);
		return v;
	}

	private static void refused(OrderDateActivity a, int i, String toast) {
		// Clears the last toast so the assertion sees only this tap's toast; if the tap shows
		// none, the assertion fails on null.
		ShadowToast.reset();
		slot(a, i);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void booksContiguousSlotsAndCancelsTheOrderFromTheFinishedScreen() {
		login(501);
		OrderDateActivity a = open(1, 0);
		assertEquals("13900000101", text(a, R.id.order_phone));
		day(a, 1);
		slot(a, EIGHT);
		slot(a, NINE);
		int pushed = pushes("13900000101");
		a.findViewById(R.id.order_date_submit).performClick();
		// Two one-hour slots give an expected length of 2 hours.
		assertTrue(((android.widget.TextView) dialog().findViewById(R.id.nifty_message)).getText().toString()
				.contains("预计时长：2小时0分钟\n服务教练：刘教练"));
		clickDialog(OK);
		Intent[] got = new Intent[1];
		waitFor(() -> {
			// Each check advances the main looper a second, which the delayed start of the
			// finished screen needs, and keeps the intent once one has started.
			later(1);
			return (got[0] = next(a)) != null;
		});
		Intent done = got[0];
		assertEquals(PayOverActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("恭喜你，下单成功了", ShadowToast.getTextOfLatestToast());
		waitFor(() -> pushes("13900000101") == pushed + 1);
		// Each booked slot becomes its own order and the ids are joined with commas, so two slots
		// give two ids.
		String[] ids = done.getStringExtra("orderid").split(",");
		assertEquals(2, ids.length);
		// The order takes the student's subject.
		assertEquals("科二", row("orders", "id", ids[0]).optString("subject"));

		// the slots are now the student's own
		OrderDateActivity again = open(1, 0);
		day(again, 1);
		// A new screen for the same coach refuses the slot the student just booked.
		refused(again, EIGHT, "您已经预约过所选时间段");

		// the order-finished screen cancels both orders and tells the coach
		PayOverActivity over = Robolectric.buildActivity(PayOverActivity.class, done).setup().get();
		assertEquals("订单完成", text(over, R.id.titlebar_tv));
		assertEquals("刘教练", text(over, R.id.pay_over_coachname));
		over.findViewById(R.id.pay_over_cancel).performClick();
		clickDialog(OK);
		waitFor(() -> over.isFinishing());
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// The second id's row also shows state 2, so both orders were cancelled, and the coach
		// gets one push for the cancel.
		assertEquals(2, row("orders", "id", ids[1]).optInt("state"));
		waitFor(() -> pushes("13900000101") == pushed + 2);
	}

	@Test
	public void refusesSlotsThatCantBeBooked() {
		login(507);
		OrderDateActivity a = open(1, 0);
		// On the day shown first, the 00:00 slot is already past.
		refused(a, NIGHT, "该时段时间已过");
		day(a, 1);
		refused(a, REST, "该时段教练定休");
		refused(a, FULL, "该时段已约满");
		a.findViewById(R.id.order_date_submit).performClick();
		// Submitting with nothing chosen is refused with a toast.
		assertEquals("您还没有选择时段", ShadowToast.getTextOfLatestToast());
		slot(a, EIGHT);
		// After 08:00, 11:00 is refused as not contiguous, while 09:00 and 10:00 extend the run.
		refused(a, ELEVEN, "你只能批量预约连续的时段");
		slot(a, NINE);
		slot(a, TEN);
		// Dropping 09:00 from 08:00–10:00 would split the run, so only an end slot can be
		// released.
		refused(a, NINE, "你不能关闭中间时段");

		// a 科二 student tapping a 科三 slot is offered the switch to 科三
		slot(a, THIRTEEN);
		// This offer is a platform AlertDialog, so its positive button is clicked there rather
		// than through clickDialog's buttons.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "科目修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The switch is saved to the server's user row.
		assertEquals("科三", row("users", "uid", 507).optString("subject"));

		// a 科三 student can't mix in a 科二 slot
		login(505);
		OrderDateActivity b = open(1, 0);
		day(b, 1);
		slot(b, THIRTEEN);
		// User 505 studies 科三, so after the 13:00 slot the 科二 slot at 11:00 is refused.
		refused(b, ELEVEN, "你不能选择不同科目的时段");
	}

	@Test
	public void asksForTheSubjectAndTheMissingNameBeforeSubmitting() {
		login(502);
		OrderDateActivity a = open(1, 0);
		day(a, 2);
		slot(a, TEN);
		a.findViewById(R.id.order_date_submit).performClick();
		// For user 502, submitting first opens a popup menu to choose the subject.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.subject_two).performClick();
		// After the subject is chosen, the screen shows the form for the missing name and card
		// number.
		waitFor(() -> a.findViewById(R.id.wanshan_info).getVisibility() == View.VISIBLE);

		((EditText) a.findViewById(R.id.wanshan_info_name)).setText("钱多");
		((EditText) a.findViewById(R.id.wanshan_info_card)).setText("320302199001011234");
		a.findViewById(R.id.wanshan_info_submit).performClick();
		waitFor(() -> "完善信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.wanshan_info).getVisibility());
		// The form hides and the name is saved to the server's user row.
		assertEquals("钱多", row("users", "uid", 502).optString("name"));

		a.findViewById(R.id.order_date_submit).performClick();
		assertTrue(((android.widget.TextView) dialog().findViewById(R.id.nifty_message)).getText().toString()
				.contains("服务教练：刘教练"));
		// Cancelling the confirm dialog leaves submit enabled, so the student can submit again.
		clickDialog(CANCEL);
		assertTrue(a.findViewById(R.id.order_date_submit).isEnabled());
	}

	@Test
	public void choosesTheOnlySlotOfADay() {
		login(505);
		// Coach 2 has a single slot at position 0 of day 1; choosing it alone is enough to reach
		// the confirm dialog.
		OrderDateActivity a = open(2, 0);
		day(a, 1);
		slot(a, 0);
		a.findViewById(R.id.order_date_submit).performClick();
		assertNotNull(dialog().findViewById(R.id.nifty_message));
	}

	@Test
	public void signsUpWithTheCoachInSignUpModeAndCallsTheCoach() {
		App.put("mine", null);
		OrderDateActivity a = open(1, 1);
		day(a, 1);
		// In sign-up mode with no user cached, slots are refused until signing up, and the sign-up
		// bar shows.
		refused(a, EIGHT, "您需要报名后才能预约");
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_date_book).getVisibility());
		a.findViewById(R.id.order_book).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.book).getVisibility());
		a.findViewById(R.id.book_submit).performClick();
		// Submitting the empty form is refused on the name first.
		assertEquals("请输入你的姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.book_name)).setText("卫小");
		((EditText) a.findViewById(R.id.book_phone)).setText("13800000599");
		// book_c2 makes the style stored with the sign-up row c2.
		a.findViewById(R.id.book_c2).performClick();
		a.findViewById(R.id.book_submit).performClick();
		waitFor(() -> a.findViewById(R.id.book_ok_linear).getVisibility() == View.VISIBLE);
		assertEquals("c2", row("signups", "phone", "13800000599").optString("style"));
		a.findViewById(R.id.order_book).performClick();
		a.findViewById(R.id.book_submit).performClick();
		// Signing up again with the same phone is refused by the server.
		waitFor(() -> "报名失败，该手机号已存在".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.order_phone).performClick();
		assertEquals("tel:13900000101", next(a).getData().toString());
		// Resets the stored mode so later tests start in ordering mode.
		new SystemUtil(RuntimeEnvironment.getApplication()).saveBook(0);
	}
}
