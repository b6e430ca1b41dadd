/*
 * Checks the coach list screen: three tabs in a ViewPager, each a fragment holding its own paged
 * list. screen saves uid, book flag and school id through SystemUtil, then builds the activity.
 * tab finds a tab's fragment by its pager tag and waits for its adapter. open taps a row, checks
 * the started intent and builds the detail screen from that same intent. The tests cover school
 * mode with load-more, a recreated activity, and book mode with prices.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Coach;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.order.CoachDetailActivity;

public class CoachListTest extends ServerTest {

	private static ActivityController<CoachListActivity> screen(int uid, int book, int schoolId) {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		su.saveUid(uid);
		su.saveBook(book);
		su.saveSchoolId(schoolId);
		return Robolectric.buildActivity(CoachListActivity.class).setup();
	}

	/** The list of tab i, once its first page is in. */
	private static ListView tab(CoachListActivity a, int i) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments. The lookup only works for a tab the pager has already created.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		ListView list = (ListView) f.getView().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the row and returns the coach the detail screen is opened with. */
	private static Coach open(FragmentActivity a, ListView list, int row) {
		// Here row is the adapter position with the header counted, so row 1 is the first coach.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CoachDetailActivity.class.getName(), next.getComponent().getClassName());
		Coach coach = (Coach) next.getSerializableExtra("coach");
		// The detail screen is built from the exact intent the tap started, so it must read the
		// "coach" extra and show that coach's name.
		CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, next).setup().get();
		assertEquals(coach.getName(), ((TextView) detail.findViewById(R.id.coach_detail_name)).getText().toString());
		return coach;
	}

	@Test
	public void listsTheSchoolCoachesInThreeTabsWithLoadMore() {
		CoachListActivity a = screen(1, 0, 1).get();
		assertEquals("教练列表", ((TextView) a.findViewById(R.id.titlebar_tv)).getText().toString());
		// gold: most lessons first, 10 a page, the footer loads the rest and goes
		ListView gold = tab(a, 0);
		// Ten coaches, the header and the load-more footer make 12.
		assertEquals(12, gold.getAdapter().getCount());
		assertEquals("高峰", text(gold, 1, R.id.coach_item_name));
		assertEquals(View.VISIBLE, gold.getAdapter().getView(1, null, gold).findViewById(R.id.coach_isdongjie).getVisibility());
		assertEquals("剩余可约3次", text(gold, 1, R.id.coach_item_shengyu));
		// After the footer loads the rest, the count is 13 with no footer: a header and twelve
		// coaches, the last one at row 12.
		gold.getAdapter().getView(11, null, gold).performClick();
		waitFor(() -> gold.getAdapter().getCount() == 13);
		assertEquals("陈明", text(gold, 12, R.id.coach_item_name));
		assertEquals(0, gold.getFooterViewsCount());
		assertEquals("陈明", open(a, gold, 12).getName());

		// well reviewed: most stars first; recommended: the frozen coach left out
		a.findViewById(R.id.good_review_coach).performClick();
		// Tab 2 is read below without being selected. ViewPager keeps the neighbouring page's
		// fragment alive, so its tag lookup still succeeds.
		ListView good = tab(a, 1);
		assertEquals("王强", text(good, 1, R.id.coach_item_name));
		assertEquals("王强", open(a, good, 1).getName());
		ListView recommended = tab(a, 2);
		// After loading, 12 rows with no footer means eleven coaches, against twelve on the gold
		// tab.
		recommended.getAdapter().getView(11, null, recommended).performClick();
		waitFor(() -> recommended.getFooterViewsCount() == 0);
		assertEquals(12, recommended.getAdapter().getCount());
	}

	@Test
	public void aRecreatedScreenShowsEachTabsOwnList() {
		ActivityController<CoachListActivity> c = screen(1, 0, 1);
		// Tab 2 is loaded first so several fragments exist when recreate runs. Tab 1 must still
		// show its own first coach, not another tab's list.
		tab(c.get(), 2);
		c.recreate();
		assertEquals("王强", text(tab(c.get(), 1), 1, R.id.coach_item_name));
	}

	@Test
	public void bookModeListsWithPricesAndNoLeftCount() {
		CoachListActivity a = screen(-1, 1, 2).get();
		ListView gold = tab(a, 0);
		// In book mode the footer count is already 0 after the first page, so no load-more row is
		// offered.
		assertEquals(0, gold.getFooterViewsCount());
		assertEquals("钱进", text(gold, 1, R.id.coach_item_name));
		assertEquals("鼓楼驾校", text(gold, 1, R.id.coach_item_school));
		assertEquals("120", text(gold, 1, R.id.coach_item_price));
		// Only the old price carries the currency suffix; the current price is a bare number.
		assertEquals("160元", text(gold, 1, R.id.coach_item_oldprice));
		assertEquals("钱进", open(a, gold, 1).getName());
	}
}
