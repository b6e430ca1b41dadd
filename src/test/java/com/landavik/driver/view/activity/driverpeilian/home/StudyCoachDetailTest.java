/*
 * Robolectric tests of StudyCoachDetailActivity, driven by the server data that ServerTest
 * provides. Each test builds the screen from a Coach parsed out of a small JSON string, then waits
 * for the screen's own loading to fill it in. The tests check the text fields and the counted
 * review tabs, the all-reviews list loading its second page, and that tab 3 keeps its reviews
 * after a recreate. They also check that destroying the screen before its answers arrive stays
 * quiet, and that the booking button depends on App's "mine" and "study" values.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Coach;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.view.activity.driverpeijia.order.PeijiaOrderDateActivity;
import com.landavik.driver.view.activity.driverpeilian.order.PeilianOrderDateActivity;

public class StudyCoachDetailTest extends ServerTest {

	/** The screen of coach 500 as the lists give it (13 reviews: 8 good, 3 center, 2 bad). */
	private static ActivityController<StudyCoachDetailActivity> build() {
		// The JSON carries only id, name, coachId and star, so the car, price, phone and review
		// counts asserted later can only come from the screen's own requests.
		Coach coach = JsonUtils.parsePeilianCoachDetail("{\"data\":{\"id\":500,\"name\":\"周明教练\",\"coachId\":\"PL500\",\"star\":5}}");
		// setup() takes the activity through create, start and resume, so its loading has already
		// begun when this returns.
		return Robolectric.buildActivity(StudyCoachDetailActivity.class, new Intent().putExtra("coach", coach)).setup();
	}

	private static StudyCoachDetailActivity detail() {
		StudyCoachDetailActivity a = build().get();
		// A non-empty car text is the sign that the coach's detail answer has been applied to the
		// views.
		waitFor(() -> StudyHomeTest.text(a.findViewById(android.R.id.content), R.id.coach_detail_car).length() > 0);
		return a;
	}

	@Test
	public void showsTheCoachAndReviewsByKindWithCounts() {
		StudyCoachDetailActivity a = detail();
		String[] texts = { "大众朗逸", "自动挡", "100元/小时", "全部（13）", "好评（8）", "中评（3）", "差评（2）" };
		int[] ids = { R.id.coach_detail_car, R.id.coach_detail_automatic, R.id.coach_detail_price, R.id.review_all, R.id.review_good, R.id.review_center, R.id.review_bad };
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			// Each view is awaited on its own before the compare, because the awaited car text
			// does not prove that the review counts have arrived too.
			waitFor(() -> StudyHomeTest.text(a.findViewById(android.R.id.content), id).length() > 2);
			assertEquals(texts[i], StudyHomeTest.text(a.findViewById(android.R.id.content), id));
		}

		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>": position 0
		// is the all-reviews tab and position 3 the bad one, which are 13 and 2 reviews here.
		Fragment all = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView list = StudyHomeTest.list(all);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 of the 13 reviews, and the last adapter item is the footer;
		// clicking it loads the other 3, so the row count becomes 13.
		assertEquals(10, StudyHomeTest.rows(list));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> StudyHomeTest.rows(list) == 13);
		ListView bad = StudyHomeTest.list(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3"));
		waitFor(() -> bad.getAdapter() != null);
		assertEquals(2, StudyHomeTest.rows(bad));
	}

	private static Fragment tab(StudyCoachDetailActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	@Test
	public void recreatedKeepsEachTabsReviewsAndLeavingBeforeTheAnswerIsQuiet() {
		ActivityController<StudyCoachDetailActivity> c = build();
		// Tab 3 must exist before the recreate, so that the pager's restored fragments are what
		// gets tested.
		waitFor(() -> tab(c.get(), 3) != null);
		StudyCoachDetailActivity a = c.recreate().get();
		ListView bad = StudyHomeTest.list(tab(a, 3));
		waitFor(() -> bad.getAdapter() != null);
		assertEquals(2, StudyHomeTest.rows(bad));

		// The second screen is destroyed while its requests are held back. The finally block
		// starts the request queue again even if a wait throws. settle(before) then lets the late
		// answers land on the dead screen, and the test passes if nothing fails.
		Set<Object> before = hold();
		try {
			ActivityController<StudyCoachDetailActivity> left = build();
			// Waiting for tab 3's view ensures its reviews request has been made before the screen
			// leaves.
			waitFor(() -> tab(left.get(), 3) != null && tab(left.get(), 3).getView() != null);
			left.pause().stop().destroy();
		} finally {
			InitVolley.getInstance().getRequestQueue().start();
		}
		settle(before);
	}

	@Test
	public void booksWithTheModesScreenOnlyWhenLoggedIn() {
		// With no user kept in App, tapping the booking button starts nothing.
		App.put("mine", null);
		StudyCoachDetailActivity a = detail();
		a.findViewById(R.id.coach_detail_order).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		App.put("mine", mine(500, "13800000500", "陪练学员"));
		App.put("study", "peilian");
		a = detail();
		a.findViewById(R.id.coach_detail_order).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(PeilianOrderDateActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("13700000500", ((Coach) book.getSerializableExtra("coach")).getPhone());

		// The same screen is not rebuilt, so the order screen is chosen from App's "study" value
		// at click time; with "pejia" the booking opens PeijiaOrderDateActivity.
		App.put("study", "pejia");
		a.findViewById(R.id.coach_detail_order).performClick();
		assertEquals(PeijiaOrderDateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
