/*
 * Drives the profile menu of FragmentChangeActivity under Robolectric against the test server.
 * Each test clears the shared "mine" entry in App, stores a uid and remember flag through
 * SystemUtil, then builds the activity with a login extra of 1. The first test waits for the
 * profile fetch to fill "mine", checks the profile fields, then clicks every row and reads the
 * intent each click started. The second test covers the logged-out path. The clearing must come
 * before open, because the activity is built and set up inside open.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Mine;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.feedback.PrivateLetterListActivity;
import com.landavik.driver.view.activity.mall.MallActivity;
import com.landavik.driver.view.activity.message.MessageListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.order.OrderListActivity;
import com.landavik.driver.view.activity.pricetable.PriceTableActivity;
import com.landavik.driver.view.activity.progress.ProgressActivity;

public class SideMenuTest extends ServerTest {

	/**
	 * Saves the uid and remember flag before building the activity, so they are in place when
	 * setup runs create, start and resume. In the tests below, remember 1 is the logged-in case
	 * and 0 the logged-out one.
	 */
	private static FragmentChangeActivity open(int uid, int remember) {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		su.saveUid(uid);
		su.saveRemember(remember);
		return Robolectric.buildActivity(FragmentChangeActivity.class, new Intent().putExtra("login", 1)).setup().get();
	}

	private static String text(FragmentChangeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees only the start caused by its
	 * own click. A click that starts nothing leaves null and fails on getComponent.
	 */
	private static String opened(FragmentChangeActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fetchesTheRememberedUsersProfileAndOpensEachEntry() {
		// Clearing "mine" first makes the wait below depend on a fresh fetch, not on a profile
		// left over from an earlier test.
		App.put("mine", null);
		FragmentChangeActivity a = open(84, 1);
		// The profile arrives asynchronously, so the text fields are asserted only after "mine" is
		// set.
		waitFor(() -> App.get("mine") != null);
		assertTrue(a.findViewById(R.id.mine_feedback).isShown());
		assertEquals("郑一", text(a, R.id.mine_name));
		assertEquals("13800000084", text(a, R.id.mine_phone));
		assertEquals("￥300", text(a, R.id.mine_price));
		assertEquals("3 张", text(a, R.id.mine_free));
		assertEquals("55", text(a, R.id.mine_haha));

		a.findViewById(R.id.mine_login).performClick();
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(OutMineActivity.class.getName(), out.getComponent().getClassName());
		// With a profile loaded, the login row passes the whole Mine as a serializable extra; uid
		// 84 shows it is the fetched user.
		assertEquals(84, ((Mine) out.getSerializableExtra("mine")).getUid());

		// rows and screens are parallel arrays, where entry i of rows must open entry i of
		// screens, so the two must be edited together.
		int[] rows = { R.id.mine_current_order, R.id.mine_feedback, R.id.mine_price_table, R.id.mine_e_mall,
				R.id.mine_add_price, R.id.mine_private_letter, R.id.mine_more, R.id.mine_message };
		Class<?>[] screens = { OrderListActivity.class, FeedBackListActivity.class, PriceTableActivity.class,
				MallActivity.class, ProgressActivity.class, PrivateLetterListActivity.class, MoreActivity.class,
				MessageListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), opened(a, rows[i]));
		}
		a.findViewById(R.id.sliding_mine_moblie_txt).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The phone text starts a direct ACTION_CALL rather than a dial screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void withNobodyLoggedInTheRowOpensTheLogIn() {
		App.put("mine", null);
		FragmentChangeActivity a = open(84, 0);
		// With remember 0 the menu shows the not-logged-in text even though uid 84 is stored, so
		// the stored uid alone logs nobody in.
		assertEquals("未登录", text(a, R.id.mine_phone));
		assertEquals(LoginActivity.class.getName(), opened(a, R.id.mine_login));
	}
}
