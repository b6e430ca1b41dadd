/*
 * Tests the order lists: the four-tab order list, the current-order list and the history list.
 * Each is a CustomListView filled by the stub server in pages of ten. Counts in the waits are
 * orders plus the header row and, while pages remain, the load-more row. The tests check paging
 * and row taps, and that a reviewed order reaches the reviewed tab once the screen comes back.
 * They also check that a recreated screen keeps each tab's orders, and that answers arriving after
 * a destroyed screen are dropped. Finally they check that tapping load-more during a reload still
 * keeps the first page first.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Order;
import com.landavik.driver.network.InitVolley;

public class OrderListsTest extends OrderTestBase {

	/**
	 * Uses the same FragmentPagerAdapter tag as the coach screen test, and throws if the page
	 * hasn't been created.
	 */
	private static ListView tab(OrderListActivity a, int i) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks one start.
	 */
	private static void opens(android.app.Activity a, int orderId) {
		Intent intent = next(a);
		assertEquals(CurrentOrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(orderId, ((Order) intent.getSerializableExtra("order")).getId());
	}

	@Test
	public void theOrdersTabListsMyOrdersInFourTabs() {
		login(503);
		OrderListActivity a = Robolectric.setupActivity(OrderListActivity.class);
		assertEquals("我的订单", text(a, R.id.titlebar_tv));
		// Shown as a top-level tab, the title bar has no back button.
		assertEquals(View.GONE, a.findViewById(R.id.titlebar_back).getVisibility());
		// booked: 13 orders, 10 a page
		ListView booked = tab(a, 0);
		// Ten orders plus the header and the load-more row.
		waitFor(() -> booked.getAdapter() != null && booked.getAdapter().getCount() == 10 + 2);
		loadMore(booked);
		// All 13 orders plus the header; the load-more row is gone after the last page.
		waitFor(() -> booked.getAdapter().getCount() == 13 + 1);
		clickRow(booked, 0);
		// The first booked row is order 1016.
		opens(a, 1016);
		// cancelled, not reviewed, reviewed
		a.findViewById(R.id.orderlist_cancel).performClick();
		// The cancelled tab is pager position 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> tab(a, 1).getAdapter() != null && tab(a, 1).getAdapter().getCount() == 1 + 1);
		ListView noReview = tab(a, 2);
		waitFor(() -> noReview.getAdapter() != null && noReview.getAdapter().getCount() == 1 + 1);
		ListView reviewed = tab(a, 3);
		waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getCount() == 1 + 1);
		// Position 1 is the first order, since position 0 is the header.
		assertEquals("已评价", text(reviewed.getAdapter().getView(1, null, reviewed), R.id.history_order_state));
	}

	@Test
	public void aFinishedLessonIsReviewedFromTheOrdersTabAndListedReviewed() {
		login(506);
		ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
		ListView noReview = tab(c.get(), 2);
		waitFor(() -> noReview.getAdapter() != null && noReview.getAdapter().getCount() == 1 + 1);
		// Order 3005 is this user's only unreviewed order.
		clickRow(noReview, 0);
		Intent review = next(c.get());
		assertEquals(3005, ((Order) review.getSerializableExtra("order")).getId());
		WriteReviewActivity w = writer(review);
		fill(w, "讲得清楚");
		w.findViewById(R.id.write_review_btn).performClick();
		waitFor(() -> w.isFinishing());
		c.pause().stop().restart().resume(); // back from the review: the tabs load again
		// Advances the main looper a second before polling for the reloaded reviewed tab.
		later(1);
		ListView reviewed = tab(c.get(), 3);
		// Two reviewed orders plus the header, one of them 3005.
		waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getCount() == 2 + 1);
		assertEquals("已评价", text(reviewed.getAdapter().getView(1, null, reviewed), R.id.history_order_state));
	}

	@Test
	public void eachTabKeepsItsOwnOrdersWhenRecreatedAndAnswersAfterLeavingAreDropped() {
		login(503);
		ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
		// All four tabs must be loaded before recreate, so every restored tab has orders to show.
		waitFor(() -> tab(c.get(), 0).getAdapter() != null && tab(c.get(), 1).getAdapter() != null
				&& tab(c.get(), 2).getAdapter() != null && tab(c.get(), 3).getAdapter() != null);
		c.recreate();
		ListView reviewed = tab(c.get(), 3);
		waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getCount() == 1 + 1);
		assertEquals("已评价", text(reviewed.getAdapter().getView(1, null, reviewed), R.id.history_order_state));

		// the screen is left before its tabs' answers come
		Set<Object> before = hold();
		// The finally block starts Volley's request queue again however the block ends, before
		// settle checks the set taken by hold.
		try {
			// The screen is built and destroyed at once, so its tabs' answers come after it is
			// gone.
			Robolectric.buildActivity(OrderListActivity.class).setup().pause().stop().destroy();
		} finally {
			InitVolley.getInstance().getRequestQueue().start();
		}
		settle(before);
	}

	@Test
	public void listsTheCurrentOrdersPageByPage() throws Exception {
		login(503);
		CurrentOrderListActivity a = Robolectric.setupActivity(CurrentOrderListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		// The first row of the current list is an order in service.
		assertEquals("正在服务", text(list.getAdapter().getView(1, null, list), R.id.history_order_state));
		loadMore(list);
		waitFor(() -> list.getAdapter().getCount() == 14 + 1);
		clickRow(list, 0);
		opens(a, 1016);
		clickRow(list, 1);
		// Row 1 is a finished order, which opens the review writer.
		Intent review = next(a);
		assertEquals(WriteReviewActivity.class.getName(), review.getComponent().getClassName());
		// back from a review: a row tapped before the list is in opens nothing; then page 1 again,
		// and "load more" again though the last page had removed it
		reloadsAfterAReview(a, list, review, 14);
	}

	@Test
	public void theHistoryTakesItsFirstPageAsTheFirstWhenLoadMoreIsTappedMeanwhile() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve copies of order 2002 in state 8 for user 580: one full page and two more.
			addOrder(5801 + i, 580, 8);
		}
		App.put("mine", mine(580, "13800000580", "历史"));
		// Built through a controller so its lifecycle can be driven to trigger the reload.
		ActivityController<HistoryOrderListActvity> c = Robolectric.buildActivity(HistoryOrderListActvity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		loadMore(list);
		waitFor(() -> list.getAdapter().getCount() == 12 + 1);
		// back from an order after the last page: the list loads again, "load more" with it
		loadMoreWhileReloading(list, () -> c.pause().stop().restart().resume(), 12);
	}
}
