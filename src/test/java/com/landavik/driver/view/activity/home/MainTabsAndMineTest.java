/*
 * Checks the tab host activity and the profile tab screen. currentTabScreen names the activity
 * that the current tab spec's intent points to, so each tab is identified by the screen it hosts.
 * The tests walk the four tabs and their label colours, the back-key quit dialog, the
 * frozen-account warning, the update prompt fed by a row added to server.db, and the profile
 * entries for a guest and for a logged-in user. App's "mine" is set before each screen is built,
 * since it decides what the screen shows.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.discover.DiscoverActivity;
import com.landavik.driver.view.activity.feedback.FeedBackListActivity;
import com.landavik.driver.view.activity.message.MessageListActivity;
import com.landavik.driver.view.activity.more.MoreActivity;
import com.landavik.driver.view.activity.order.OrderListActivity;
import com.landavik.driver.view.activity.progress.ProgressActivity;

public class MainTabsAndMineTest extends ServerTest {

	/** The screen the current tab shows. */
	static String currentTabScreen(MainTabActivity a) {
		TabHost host = a.getTabHost();
		// Two shadows in a row: the TabHost shadow gives the current TabSpec, and that spec's
		// shadow gives its content intent.
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void switchesTheFourTabsWithTheirHighlight() {
		App.put("mine", null);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The activity opens on the map tab.
		assertEquals(MapActivity.class.getName(), currentTabScreen(a));
		int[] tabs = { R.id.tab_order_linear, R.id.tab_task_linear, R.id.tab_mine_linear, R.id.tab_home_linear };
		int[] texts = { R.id.tab_order_txt, R.id.tab_task_txt, R.id.tab_mine_txt, R.id.tab_home_txt };
		Class<?>[] screens = { OrderListActivity.class, DiscoverActivity.class, MineActivity.class, MapActivity.class };
		// The arrays line up by index. Tapping tabs[i] must show screens[i] and colour only
		// texts[i] orange (241,146,40), with the other three grey. For example, i = 0 taps the
		// order tab and greys task, mine and home. The last pass returns to the home tab's map.
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), currentTabScreen(a));
			for (int t : texts) {
				int expected = t == texts[i] ? Color.rgb(241, 146, 40) : Color.rgb(150, 150, 150);
				assertEquals(expected, ((TextView) a.findViewById(t)).getCurrentTextColor());
			}
		}
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// onKeyDown is called directly with a back key-down event, and the dialog it shows is
		// taken as the latest one.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认退出哈哈约车？", ((TextView) d.findViewById(R.id.nifty_message)).getText().toString());
		// Button 2 dismisses the dialog and keeps the activity. On a second back press, button 1
		// finishes it.
		d.findViewById(R.id.nifty_button2).performClick();
		assertTrue(!a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void warnsAFrozenAccount() {
		// A minimal user with coldState 1 counts as frozen. The warning must show the start and
		// end times joined into one range.
		App.put("mine", com.landavik.driver.network.JsonUtils.parseMine("{\"code\":1,\"data\":{\"uid\":2,"
				+ "\"coldState\":1,\"coldStartTime\":\"2026-12-01\",\"coldEndTime\":\"2026-12-31\"}}"));
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nifty_message)).getText().toString();
		assertTrue(text, text.contains("2026-12-01至2026-12-31"));
		// Confirming the frozen-account warning finishes the tab activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void offersANewerVersionWithItsReleaseNotes() throws Exception {
		// versionCode 99 is meant to exceed the app's own so the update is offered. imperative 1
		// makes the dialog non-cancelable, as asserted below.
		JSONObject v = new JSONObject().put("versionCode", 99).put("imperative", 1).put("url", "apk/driver.apk")
				.put("content", "新增预约提醒");
		server.db.table("versions").add(v);
		// a folder where the package file goes: the download can't be written
		File apk = new File(Environment.getExternalStorageDirectory(), "driver_v1.3.apk");
		apk.mkdirs();
		try {
			Robolectric.buildActivity(MainTabActivity.class).setup();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("新增预约提醒", shadowOf(d).getMessage().toString());
			assertTrue(!shadowOf(d).isCancelable());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// showedToast looks at every toast shown so far. After settle, the latest toast must
			// still be the failure, so nothing later replaces it.
			waitFor(() -> ShadowToast.showedToast("更新失败"));
			settle();
			assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.db.table("versions").remove(v);
			// Both the version row and the blocking directory are removed even if an assertion
			// fails, so later tests see neither.
			apk.delete();
		}
	}

	@Test
	public void mineTabOpensLogInOrTheProfileAndItsEntries() {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		App.put("mine", null);
		MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("未登录", ((TextView) a.findViewById(R.id.mine_phone)).getText().toString());
		a.findViewById(R.id.login_linear).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With moshi 1 in the "driver" preferences, the same guest row opens XuzhouLoginActivity
		// instead. commit writes it before the click.
		RuntimeEnvironment.getApplication().getSharedPreferences("driver", 0).edit().putInt("moshi", 1).commit();
		a.findViewById(R.id.login_linear).performClick();
		assertEquals(XuzhouLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		su.saveUid(-1);

		App.put("mine", mine(1, "13800000001", "张三"));
		MineActivity b = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("13800000001", ((TextView) b.findViewById(R.id.mine_phone)).getText().toString());
		b.findViewById(R.id.login_linear).performClick();
		Intent profile = shadowOf(b).getNextStartedActivity();
		assertEquals(OutMineActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the user as a Serializable extra under "mine".
		assertTrue(profile.getExtras().getSerializable("mine") != null);
		// rows and screens line up by index, as the tabs did above.
		int[] rows = { R.id.mine_content_progress, R.id.mine_content_message, R.id.mine_content_feedback, R.id.mine_content_more };
		Class<?>[] screens = { ProgressActivity.class, MessageListActivity.class, FeedBackListActivity.class, MoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			b.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		}
		b.findViewById(R.id.mine_content_kefu).performClick();
		// The support row starts a dial intent whose data is a tel: Uri.
		assertEquals("tel:4001234567", shadowOf(b).getNextStartedActivity().getDataString());
	}
}
