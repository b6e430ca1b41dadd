/*
 * Drives the coach detail screen under Robolectric against the stub server whose seed rows
 * OrderTestBase reads. Each test starts the activity with a Coach parsed from the server's coaches
 * row. It then polls with waitFor, because review counts and list pages are filled in
 * asynchronously. The first test checks the profile, the four review tabs and their paging, the
 * avatar popup and the letter icon. The second checks that a recreated screen rebinds each pager
 * tab to its own reviews. The third walks the order button through the server's answers for
 * several seeded users, then through sign-up mode set by SystemUtil.saveBook.
 */
package com.landavik.driver.view.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.feedback.PrivateLetterChatActivity;

public class CoachDetailActivityTest extends OrderTestBase {

	/**
	 * setup() returns once the activity is resumed, not once server answers are in, so callers
	 * still wait for anything the server fills.
	 */
	private static CoachDetailActivity open(int coachId) {
		Intent intent = new Intent().putExtra("coach", coach(coachId));
		return Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
	}

	/**
	 * The tag is the one FragmentPagerAdapter gives its pages, "android:switcher:" + pager id +
	 * ":" + position. If that page has not been created yet, the lookup gives null and getView
	 * throws NullPointerException.
	 */
	private static ListView reviews(CoachDetailActivity a, int tab) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return (ListView) f.getView().findViewById(R.id.list);
	}

	@Test
	public void showsTheProfileAndTheReviewsInFourTabsWithTheirCounts() {
		// Clears the cached Mine so the screen runs with no user cached.
		App.put("mine", null);
		CoachDetailActivity a = open(1);
		assertEquals("刘教练", text(a, R.id.coach_detail_name));
		assertEquals("J0001", text(a, R.id.coach_detail_coachid));
		assertEquals("服务86次", text(a, R.id.coach_detail_teachnum));
		// each tab's count arrives with its own answer
		waitFor(() -> text(a, R.id.review_bad).equals("差评（1）") && text(a, R.id.review_all).equals("全部（14）")
				&& text(a, R.id.review_good).equals("好评（10）") && text(a, R.id.review_center).equals("中评（3）"));

		// all: 10 of 14 rows, then the next page
		ListView all = reviews(a, 0);
		// Ten rows of the first page, plus the header row and the load-more row.
		assertEquals(10 + 2, all.getAdapter().getCount());
		loadMore(all);
		// After the second page all 14 reviews are in and the load-more row is gone, leaving only
		// the header: 14 + 1.
		waitFor(() -> all.getAdapter().getCount() == 14 + 1);
		// bad: the one bad review
		a.findViewById(R.id.review_bad).performClick();
		// Clicking the bad-review count switches the pager to position 3, so that tab's list is
		// read.
		ListView bad = reviews(a, 3);
		// Position 1 is the first review because position 0 is the header.
		assertEquals("态度不好", text(bad.getAdapter().getView(1, null, bad), R.id.review_item_content));
		assertEquals("差评", text(bad.getAdapter().getView(1, null, bad), R.id.review_item_xingji));

		// the avatar zooms in; the title bar's letter icon opens the private letters
		a.findViewById(R.id.coach_detail_icon).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		a.findViewById(R.id.titlebar_right_image).performClick();
		assertEquals(PrivateLetterChatActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void theRecreatedScreenShowsEachTabsOwnReviews() {
		App.put("mine", null);
		ActivityController<CoachDetailActivity> c = Robolectric
				.buildActivity(CoachDetailActivity.class, new Intent().putExtra("coach", coach(1))).setup();
		// Both lists must have adapters before recreate, so that the recreated screen has loaded
		// tabs to restore.
		waitFor(() -> reviews(c.get(), 3).getAdapter() != null && reviews(c.get(), 0).getAdapter() != null);
		c.recreate();
		// Read again after recreate, since the controller now holds a new instance.
		CoachDetailActivity a = c.get();
		waitFor(() -> text(a, R.id.review_bad).equals("差评（1）") && text(a, R.id.review_all).equals("全部（14）"));
		ListView bad = reviews(a, 3);
		waitFor(() -> bad.getAdapter() != null);
		assertEquals("态度不好", text(bad.getAdapter().getView(1, null, bad), R.id.review_item_content));
	}

	@Test
	public void bookingFollowsTheServersReadiness() {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		// Mode 0 is the ordering mode. Mode 1, set further down, is sign-up mode, and in it the
		// order button reads as sign-up.
		su.saveBook(0);
		// 1: the profile is fetched for the remembered user, then the booking screen opens
		App.put("mine", null);
		// With no Mine cached, the screen fetches the profile of this remembered uid; afterwards
		// App holds that user's Mine, as the assertion on uid 501 shows.
		su.saveUid(501);
		CoachDetailActivity a = open(1);
		a.findViewById(R.id.coach_detail_order).performClick();
		// waitNext polls, because the booking screen opens only after the profile answer.
		Intent booking = waitNext(a);
		assertEquals(OrderDateActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(1, ((Coach) booking.getSerializableExtra("coach")).getId());
		assertEquals(501, ((com.landavik.driver.model.Mine) App.get("mine")).getUid());

		// 9: orders still to review are offered
		su.saveUid(503);
		// login caches the seed's Mine directly, so the server's answer to the order check decides
		// what the button does.
		login(503);
		CoachDetailActivity b = open(1);
		b.findViewById(R.id.coach_detail_order).performClick();
		// Confirming the offer leads to the history list of orders waiting for a review.
		clickDialog(OK);
		assertEquals(HistoryOrderListActvity.class.getName(), next(b).getComponent().getClassName());

		// another code: the server's reason
		su.saveUid(505);
		login(505);
		open(1).findViewById(R.id.coach_detail_order).performClick();
		waitFor(() -> "您只能预约自己的教练".equals(ShadowToast.getTextOfLatestToast()));
		// Same user, different coach: coach 3 gets a different refusal, and the toast text comes
		// from the server's answer.
		open(3).findViewById(R.id.coach_detail_order).performClick();
		waitFor(() -> "该教练已被冻结，暂不能预约".equals(ShadowToast.getTextOfLatestToast()));

		// sign-up mode: straight to the booking screen
		su.saveBook(1);
		CoachDetailActivity c = open(1);
		assertEquals("报名此教练", text(c, R.id.coach_detail_order));
		// In sign-up mode the click starts the booking screen without a server round trip, so next
		// is read at once.
		c.findViewById(R.id.coach_detail_order).performClick();
		assertEquals(OrderDateActivity.class.getName(), next(c).getComponent().getClassName());
		// Resets the stored mode so later tests, which read the same stored value, start in
		// ordering mode.
		su.saveBook(0);
	}
}
