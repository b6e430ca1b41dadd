/*
 * Drives the review screens against the test server in three flows: changing the review of an
 * already reviewed order, sending a review whose coach details never loaded and then a second one
 * the server refuses, and writing a first review from the order history. Each test logs in as a
 * fixture user and builds every next activity with Robolectric from the intent the previous screen
 * started. It then checks both what the screen shows and the rows the server stored. pick and sent
 * hold the steps the writing flows share, and sent expects the form to be filled and a rating
 * picked already.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.model.Mine;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.InitVolley;

public class ReviewScreensTest extends OrderTestBase {

	/** Picks mid (2) or bad (3), confirming the dialog. */
	private static void pick(WriteReviewActivity w, int id) {
		w.findViewById(id).performClick();
		// pick expects the click to show an AlertDialog; getLatestAlertDialog gives null
		// otherwise, and this line then throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work lets whatever the confirmation posted finish
		// before the caller fills in or sends anything else.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * haha is the user's count read at login, and a sent review must raise the stored Mine's count
	 * by exactly 10, e.g. 40 at login must read 50 afterwards.
	 */
	private static void sent(WriteReviewActivity w, int haha) {
		w.findViewById(R.id.write_review_btn).performClick();
		// the screen waits for the answer, then sets its result and closes
		assertFalse(w.isFinishing());
		waitFor(() -> w.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		Intent result = shadowOf(w).getResultIntent();
		// Both callers expect 3 here, one after picking bad and one after picking mid, so this
		// extra does not follow the picked button.
		assertEquals(3f, result.getFloatExtra("rating", 0), 0);
		// Both orders sent through this helper belong to coach 2 in the server data.
		assertEquals(2, ((Coach) result.getSerializableExtra("coach")).getId());
		assertEquals(haha + 10, ((Mine) App.get("mine")).getHaha());
	}

	@Test
	public void showsAndChangesTheReviewOfAnOrder() {
		// login hands back the signed-in user's Mine; its haha is kept to check the rise after
		// sending.
		int haha = login(506).getHaha();
		Intent intent = new Intent().putExtra("order", order(3004));
		CurrentOrderActivity a = Robolectric.buildActivity(CurrentOrderActivity.class, intent).setup().get();
		// Order 3004 already has a review, so the order screen offers to change it and hides
		// paying.
		assertEquals(View.VISIBLE, a.findViewById(R.id.change_review).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.current_order_pay).getVisibility());
		// The change button is pressed only once the order's phone has been filled in, that is
		// once the screen's own load has come back.
		waitFor(() -> !text(a, R.id.current_order_phone).isEmpty());
		a.findViewById(R.id.change_review).performClick();
		// This started intent is waited for rather than read at once, unlike after the pen click
		// below, where the edit form is started before the click returns.
		Intent shown = waitNext(a);
		assertEquals(ShowReviewActivity.class.getName(), shown.getComponent().getClassName());

		ShowReviewActivity s = Robolectric.buildActivity(ShowReviewActivity.class, shown).setup().get();
		// The shown review loads by itself; the coach's name appearing is taken as the sign that
		// the fields checked below are in.
		waitFor(() -> text(s, R.id.write_review_name1).equals("陈教练"));
		assertEquals("很好", text(s, R.id.write_review_edit1));
		assertEquals(View.VISIBLE, s.findViewById(R.id.write_review_good1).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.write_review_bad1).getVisibility());
		assertEquals(5f, ((RatingBar) s.findViewById(R.id.write_review_rating2)).getRating(), 0);
		// The pen closes the shown review and starts the writing form for the same order, as the
		// started intent's order id confirms.
		s.findViewById(R.id.titlebar_pen).performClick();
		assertTrue(s.isFinishing());
		Intent edit = next(s);
		assertEquals(3004, ((Order) edit.getSerializableExtra("order")).getId());

		// Pushes to this phone are counted before sending, so the wait below looks for exactly one
		// more push caused by the change.
		int pushed = pushes("13900000102");
		WriteReviewActivity w = writer(edit);
		assertEquals("修改评价", text(w, R.id.titlebar_tv));
		fill(w, "后来总是迟到");
		pick(w, R.id.write_review_bad);
		sent(w, haha);
		// The changed review is read back from the server's reviews table by jpid 23: bad is
		// stored as xingji 3, and the row's isCanUpdate flag is 0 afterwards.
		JSONObject review = row("reviews", "jpid", 23);
		assertEquals("后来总是迟到", review.optString("pingjia"));
		assertEquals(3, review.optInt("xingji"));
		assertEquals(0, review.optInt("isCanUpdate"));
		waitFor(() -> pushes("13900000102") == pushed + 1);
	}

	@Test
	public void aReviewSentBeforeTheCoachHasLoadedIsSavedAndARefusedOneSaysSo() throws Exception {
		login(502);
		addOrder(5901, 502, 6);
		Intent intent = new Intent().putExtra("order", order(5901));
		// stale is a fully set-up form for order 5901, kept for the end, when the order has
		// already been reviewed.
		WriteReviewActivity stale = writer(intent);
		// the coach's details never come: a bad review is still sent, without the complaint notice
		Set<Object> before = hold();
		WriteReviewActivity w;
		try {
			w = Robolectric.buildActivity(WriteReviewActivity.class, intent).create().get();
			InitVolley.getInstance().getRequestQueue().cancelAll(r -> !before.contains(r));
		} finally {
			// The queue is started again in finally even if create throws, so the rest of the test
			// (the send and the stale form's send) is still served.
			InitVolley.getInstance().getRequestQueue().start();
		}
		fill(w, "准时");
		pick(w, R.id.write_review_bad);
		w.findViewById(R.id.write_review_btn).performClick();
		waitFor(() -> w.isFinishing());
		// Even without the coach, the bad review reaches the server: the order's state becomes 8,
		// the same value the history review below leads to.
		assertEquals(8, row("orders", "id", 5901).optInt("state"));

		// the same order's other form: the server refuses, the form says so and stays
		fill(stale, "准时");
		// No rating is picked on stale; its send is the second one for order 5901.
		stale.findViewById(R.id.write_review_btn).performClick();
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the form stays open; only a successful send closes it.
		assertFalse(stale.isFinishing());
	}

	@Test
	public void reviewsAFinishedOrderFromTheHistory() {
		int haha = login(504).getHaha();
		HistoryOrderListActvity h = Robolectric.setupActivity(HistoryOrderListActvity.class);
		ListView list = (ListView) h.findViewById(R.id.list);
		// User 504's history lists 3 + 2 rows; the count is awaited so the clicks below hit loaded
		// rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
		// Row 1 is the finished order 2002, which opens the order screen; row 2 is order 2001,
		// which opens the review form.
		clickRow(list, 1);
		Intent done = next(h);
		assertEquals(CurrentOrderActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(2002, ((Order) done.getSerializableExtra("order")).getId());
		clickRow(list, 2);
		Intent intent = next(h);
		assertEquals(WriteReviewActivity.class.getName(), intent.getComponent().getClassName());

		WriteReviewActivity w = writer(intent);
		assertEquals("写评价", text(w, R.id.titlebar_tv));
		// An empty form is not sent: it gets the toast asking for the missing content.
		w.findViewById(R.id.write_review_btn).performClick();
		assertEquals("你还有未填写的内容", ShadowToast.getTextOfLatestToast());
		fill(w, "还可以");
		// Mid is stored as xingji 2, where bad, in the first test, is stored as 3.
		pick(w, R.id.write_review_center);
		sent(w, haha);
		assertEquals(8, row("orders", "id", 2001).optInt("state"));
		assertEquals(2, row("reviews", "orderId", 2001).optInt("xingji"));

		// nothing in the history: the empty picture
		login(507);
		// User 507 has no orders, so the list shows its no_order picture instead.
		HistoryOrderListActvity empty = Robolectric.setupActivity(HistoryOrderListActvity.class);
		waitFor(() -> empty.findViewById(R.id.no_order).getVisibility() == View.VISIBLE);
	}
}
