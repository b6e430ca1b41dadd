/*
 * Tests the home order list, which mixes order kinds. The class extends ServerTest directly and
 * calls OrderTestBase's static helpers by class name. The first test pages the list, opens the
 * category list from the title and checks that the chosen entry is marked. It then taps rows and
 * checks that each kind of order opens its own detail screen. The second test adds twelve orders
 * in state 6 for a fresh user, opens one in the review writer, and checks the reload that follows
 * a review.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Order;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianCurrOrderDetailActivity;

public class HomeOrderListTest extends ServerTest {

	/**
	 * Positions are shifted by one for the header row, and the click's position and id are both
	 * row + 1. Returns the started intent, or null if the tap started nothing.
	 */
	static Intent tap(HomeOrderListActivity a, ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsOrdersOfEveryKindAndOpensEachByItsKind() {
		App.put("mine", mine(624, "13800000624", "全部订单"));
		HomeOrderListActivity a = Robolectric.setupActivity(HomeOrderListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		// header + 10 orders + "load more"
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// Clicking the load-more row's view runs the row's own handler, as OrderTestBase.loadMore
		// does.
		list.getAdapter().getView(11, null, list).performClick();
		// The next page brings the count to 13.
		waitFor(() -> list.getAdapter().getCount() == 13);

		// the categories: shown by the title, the chosen one marked
		ListView classes = (ListView) a.findViewById(R.id.classlist);
		a.findViewById(R.id.titlebar_tv).performClick();
		assertEquals(View.VISIBLE, classes.getVisibility());
		// Picks category position 2 with no view; the category list hides again after a choice.
		classes.performItemClick(null, 2, 2);
		assertEquals(View.GONE, classes.getVisibility());
		assertEquals("e陪练", ((TextView) classes.getAdapter().getView(2, null, classes).findViewById(R.id.class_name)).getText().toString());
		// Only the chosen category shows its mark; position 0 has none.
		assertEquals(View.VISIBLE, classes.getAdapter().getView(2, null, classes).findViewById(R.id.class_img).getVisibility());
		assertEquals(View.GONE, classes.getAdapter().getView(0, null, classes).findViewById(R.id.class_img).getVisibility());

		// the latest is a school lesson, then the peilian/peijia ones
		Intent school = tap(a, list, 0);
		assertEquals(CurrentOrderActivity.class.getName(), school.getComponent().getClassName());
		assertEquals(1620, ((Order) school.getSerializableExtra("order")).getId());
		Intent peilian = tap(a, list, 1);
		assertEquals(PeilianCurrOrderDetailActivity.class.getName(), peilian.getComponent().getClassName());
		assertEquals(640, ((Order) peilian.getSerializableExtra("order")).getId());
	}

	@Test
	public void reloadsAfterAReviewWithItsNextPages() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Copies of order 2002 in state 6 for user 582, a state this list opens in the review
			// writer.
			OrderTestBase.addOrder(5821 + i, 582, 6);
		}
		App.put("mine", mine(582, "13800000582", "全部订单"));
		HomeOrderListActivity a = Robolectric.setupActivity(HomeOrderListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		OrderTestBase.loadMore(list);
		// All 12 orders plus the header, since the load-more row is gone after the last page.
		waitFor(() -> list.getAdapter().getCount() == 12 + 1);
		Intent review = tap(a, list, 0);
		assertEquals(WriteReviewActivity.class.getName(), review.getComponent().getClassName());
		// 12 is the total the list must reach again after the reload and a second load-more.
		OrderTestBase.reloadsAfterAReview(a, list, review, 12);
	}
}
