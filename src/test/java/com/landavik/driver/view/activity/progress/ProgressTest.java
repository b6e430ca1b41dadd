/*
 * Checks the learning progress screen for two fixture users: each subject page's lessons, minutes,
 * percent and reviews, the subject 3 page after a recreate, counting by time instead of lessons,
 * and the log-in notice. screen stores the uid before setting up the activity, which reads it
 * while starting. page waits until a pager page's fragment has loaded its data. shows compares
 * every field of a page at once, checking the percent as text, as the number bar and as the ring.
 */
package com.landavik.driver.view.activity.progress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.NumberProgressBar;
import com.landavik.driver.view.TasksCompletedView;

public class ProgressTest extends ServerTest {

	private static ProgressActivity screen(int uid) {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(uid);
		return Robolectric.setupActivity(ProgressActivity.class);
	}

	/** The page of subject 2 (0) or 3 (1), once its plan and reviews are in. */
	private static View page(ProgressActivity a, int position) {
		// FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>;
		// the fragment must already be added, or findFragmentByTag gives null and getView throws.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		// Both the list adapter and the percent text must be in before the page is read.
		waitFor(() -> ((ListView) v.findViewById(R.id.list)).getAdapter() != null
				&& !text(v, R.id.progress_ptxt).isEmpty());
		return v;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** used, remaining, used time, total time, percent text, bar, ring, reviews */
	private static void shows(View v, String use, String has, String useTime, String hasTime, int percent, int reviews) {
		assertEquals(use, text(v, R.id.subject_use_txt));
		assertEquals(has, text(v, R.id.subject_has_txt));
		assertEquals(useTime, text(v, R.id.subject_usetime_txt));
		assertEquals(hasTime, text(v, R.id.subject_hastime_txt));
		// The percent is the share of used units in used plus remaining, e.g. 4 of 4 + 6 lessons =
		// 40%, or, in time mode, 150 of 600 minutes = 25%.
		assertEquals(percent + "%", text(v, R.id.progress_ptxt));
		assertEquals(percent, ((NumberProgressBar) v.findViewById(R.id.numberbar1)).getProgress());
		assertEquals(percent, ((TasksCompletedView) v.findViewById(R.id.tasks_view1)).getProgress());
		assertEquals(reviews + 1, ((ListView) v.findViewById(R.id.list)).getAdapter().getCount()); // header, no load-more footer
	}

	@Test
	public void showsTheHoursAndReviewsOfEachSubject() {
		ProgressActivity a = screen(401);
		View two = page(a, 0);
		// For subject 2 of user 401, 4 of 10 lessons and 240 of 600 minutes both give 40%.
		shows(two, "4", "6", "240分钟", "600分钟", 40, 2);
		ListView list = (ListView) two.findViewById(R.id.list);
		// Row 0 is the list header, so the first review is at index 1.
		View review = list.getAdapter().getView(1, null, list);
		assertEquals("王教练", text(review, R.id.review_item_name));
		assertEquals("倒车入库掌握得不错，坡道起步还要多练。", text(review, R.id.review_item_content));
		assertEquals("2026-11-20", text(review, R.id.review_item_time));

		// Clicking the subject 3 tab moves the pager to page 1 and gives that tab the
		// main_title_button colour.
		a.findViewById(R.id.progress_subject_3).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.main_title_button),
				((TextView) a.findViewById(R.id.progress_subject_3)).getCurrentTextColor());
		// Subject 3 counts lessons here: 2 of 2 + 6 = 25%, though 180 of 480 minutes would be
		// 37.5%.
		shows(page(a, 1), "2", "6", "180分钟", "480分钟", 25, 1);
	}

	@Test
	public void theSubjectThreePageStaysWhenTheScreenIsRecreated() {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(401);
		ActivityController<ProgressActivity> c = Robolectric.buildActivity(ProgressActivity.class).setup();
		c.recreate();
		// After the recreate, the page at position 1 is the fragment brought back under the same
		// tag, and it still loads subject 3.
		shows(page(c.get(), 1), "2", "6", "180分钟", "480分钟", 25, 1);
	}

	@Test
	public void countsByTimeInTimeModeAndAsksToLogIn() {
		// 1 of 10 lessons, but 150 of 600 minutes
		shows(page(screen(402), 0), "1", "9", "150分钟", "600分钟", 25, 0);

		// Saving uid -1 makes the screen show the toast asking the user to log in first.
		screen(-1);
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
	}
}
