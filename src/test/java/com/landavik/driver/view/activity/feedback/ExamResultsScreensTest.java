/*
 * Exercises the exam-results screen, a pager with one list per subject, using the row, text and
 * loadMore helpers from DiscoverScreensTest. tab() finds each page's fragment by the tag
 * FragmentPagerAdapter gives it. The tests cover the first page of each list, loading more,
 * recreating the screen, and the log-in check.
 */
package com.landavik.driver.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.landavik.driver.view.activity.discover.DiscoverScreensTest.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;

public class ExamResultsScreensTest extends ServerTest {

	/**
	 * Returns null until the pager has created the page's fragment; the fragment's root view is
	 * the list.
	 */
	static ListView tab(ExamResultsActivity a, int position) {
		Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.exam_pager + ":" + position);
		return f == null ? null : (ListView) f.getView();
	}

	@Test
	public void examRecordsOfSubjectOneAndFourPaged() {
		login(31);
		ExamResultsActivity a = Robolectric.setupActivity(ExamResultsActivity.class);
		// The && order means the adapter checks run only once page 1's fragment exists.
		waitFor(() -> tab(a, 1) != null && tab(a, 0).getAdapter() != null && tab(a, 1).getAdapter() != null);
		ListView one = tab(a, 0);
		assertEquals(12, one.getAdapter().getCount());
		View newest = row(one, 0);
		assertEquals("2026-11-11 10:00", text(newest, R.id.exam_results_time));
		assertEquals("91分", text(newest, R.id.exam_results_score));
		assertEquals("91/100 (91%)", text(newest, R.id.exam_results_count));
		// Loads the next page of subject one, so that row 10 exists.
		loadMore(one, 11);
		assertEquals("2026-11-01 10:00", text(row(one, 10), R.id.exam_results_time));

		ListView four = tab(a, 1);
		assertEquals(3, four.getAdapter().getCount());
		assertEquals("84分", text(row(four, 0), R.id.exam_results_score));
	}

	@Test
	public void eachTabKeepsItsRecordsWhenTheScreenIsRecreated() {
		login(31);
		ActivityController<ExamResultsActivity> c = Robolectric.buildActivity(ExamResultsActivity.class).setup();
		// Recreation destroys and rebuilds the screen and its fragments, so both lists must be
		// filled again.
		c.recreate();
		ExamResultsActivity a = c.get();
		waitFor(() -> tab(a, 1) != null && tab(a, 0).getAdapter() != null && tab(a, 1).getAdapter() != null);
		assertEquals(12, tab(a, 0).getAdapter().getCount());
		assertEquals(3, tab(a, 1).getAdapter().getCount());
	}

	@Test
	public void examRecordsNeedALogIn() {
		// login(-1) leaves no user; the screen only shows a toast asking to log in.
		login(-1);
		Robolectric.setupActivity(ExamResultsActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("请先登录"));
	}
}
