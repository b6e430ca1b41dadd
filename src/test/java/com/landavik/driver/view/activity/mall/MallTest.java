/*
 * Exercises the mall against the test server: MallFragment hosted in a bare FragmentActivity, plus
 * MallDetailActivity, BuyNoteActivity and MallActivity. logIn stores a uid and builds the shared
 * "mine" profile from the server's own users row, so the balance on screen and on the server start
 * equal. Tests wait for adapters to fill, check counts and item texts, click items and read the
 * started intents. Two tests follow the banner's timer task and threads through restart, detach,
 * pause and destroy.
 */
package com.landavik.driver.view.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Ad;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.GuideGallery;

public class MallTest extends ServerTest {

	/** A user as the server has it now (balance included). */
	private static Mine logIn(int uid) {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(uid);
		// The raw users row is wrapped as {"data": row} so parseMine reads it like a server
		// answer; replaceFirst with "^" inserts the prefix at the very start of the string.
		Mine mine = JsonUtils.parseMine(server.db.find("users", "uid", uid).toString().replaceFirst("^", "{\"data\":") + "}");
		App.put("mine", mine);
		return mine;
	}

	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBannerBalanceAndProductsAndSetsUpItsTimerOnce() {
		logIn(84);
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		MallFragment f = new MallFragment();
		// executePendingTransactions runs the add at once, so f.getView() is already non-null on
		// the next lines.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		GridView grid = (GridView) f.getView().findViewById(R.id.grid_view);
		GuideGallery banner = (GuideGallery) f.getView().findViewById(R.id.image_wall_gallery);
		// The grid and the banner load separately, and both adapters must be set before either is
		// checked.
		waitFor(() -> grid.getAdapter() != null && banner.getAdapter() != null);
		assertEquals("55", text(f.getView(), R.id.mall_score));
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("驾考宝典", text(grid.getAdapter().getView(0, null, grid), R.id.mall_item_title));
		assertEquals("ad2.png", ((Ad) banner.getAdapter().getItem(4)).getPath());

		// In the test data, grid position 2 maps to product id 3.
		grid.performItemClick(null, 2, 2);
		Intent detail = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MallDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("product_id", 0));
		f.getView().findViewById(R.id.mall_buy).performClick();
		assertEquals(BuyNoteActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

		// back to the screen: the same timer task, the same four dots
		MallFragment.ImageTimerTask task = f.timeTaks;
		// A full pause-to-resume cycle reloads the grid. assertSame then shows that no second
		// timer task was built, and the dot row must settle at four children.
		c.pause().stop().restart().start().resume();
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertSame(task, f.timeTaks);
		waitFor(() -> ((LinearLayout) f.getView().findViewById(R.id.gallery_point_linear)).getChildCount() == 4);
	}

	/** The mall's threads alive now: timers, and threads running its code. */
	private static Set<Thread> bannerThreads() {
		Set<Thread> s = new HashSet<>();
		// Collects Timer threads by class name, plus any thread whose current stack text mentions
		// MallFragment.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (t.getClass().getName().equals("java.util.TimerThread") || Arrays.toString(stack).contains("MallFragment")) {
				s.add(t);
			}
		});
		return s;
	}

	@Test
	public void adsThatComeAfterTheScreenIsGoneAreDroppedAndTheBannerThreadsEndWithTheFragment() {
		logIn(84);
		// Threads alive before the fragment exists form the baseline, and only threads outside it
		// are counted as the fragment's.
		Set<Thread> old = bannerThreads();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		MallFragment f = new MallFragment();
		FragmentManager fm = c.get().getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, f).commit();
		fm.executePendingTransactions();
		// -1 is a marker; the wait below ends only once the ads answer has been handled while the
		// fragment is detached.
		App.put("banner_num", -1);
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		waitFor(() -> !Integer.valueOf(-1).equals(App.get("banner_num")));
		// back on screen, then paused: the banner task waits; then the fragment goes
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		// Waits for timeFlag before pausing, so the pause meets a running banner.
		waitFor(() -> f.timeFlag);
		c.pause();
		// After pause there must be a new thread stopped inside ImageTimerTask, meaning the task
		// is waiting rather than gone.
		waitFor(() -> bannerThreads().stream().anyMatch(t -> !old.contains(t) && Arrays.toString(t.getStackTrace()).contains("ImageTimerTask")));
		c.stop().destroy();
		// After destroy every banner thread found is in the baseline, so none started by the
		// fragment is left.
		waitFor(() -> old.containsAll(bannerThreads()));
	}

	private static MallDetailActivity detail(int productId) {
		Intent i = new Intent().putExtra("product_id", productId);
		MallDetailActivity a = Robolectric.buildActivity(MallDetailActivity.class, i).setup().get();
		// The price text filling in marks that the product answer has been shown.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.mall_detail_price).length() > 0);
		return a;
	}

	@Test
	public void buysAProductWithCoinsWhenTheBalanceAllows() throws Exception {
		logIn(81);
		// User 81's balance does not cover product 2, so its buy button stays disabled.
		assertFalse(detail(2).findViewById(R.id.mall_detail_buy_btn).isEnabled());

		// no buying before the product has arrived
		RequestQueue q = InitVolley.getInstance().getRequestQueue();
		// Stopping the Volley queue holds the product request back, so the button can be checked
		// before any product has arrived. The finally block restarts the queue even if that
		// assertion fails, so later requests are not left queued.
		q.stop();
		MallDetailActivity a;
		try {
			a = Robolectric.buildActivity(MallDetailActivity.class, new Intent().putExtra("product_id", 6)).setup().get();
			assertFalse(a.findViewById(R.id.mall_detail_buy_btn).isEnabled());
		} finally {
			q.start();
		}
		waitFor(() -> a.findViewById(R.id.mall_detail_buy_btn).isEnabled());
		assertEquals("安全锤的简介", text(a.getWindow().getDecorView(), R.id.mall_detail_productintroduction));
		a.findViewById(R.id.mall_detail_buy_btn).performClick();
		a.findViewById(R.id.mall_detail_submit).performClick();
		waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// The purchase lowers the balance to 75 both in the local "mine" and on the server, and
		// records buy note 6 for user 81.
		assertEquals(75, ((Mine) App.get("mine")).getHaha());
		assertEquals(75, server.db.find("users", "uid", 81).optInt("haha"));
		assertEquals(6, server.db.find("buynotes", "uid", 81).optInt("id"));

		// the server checks the balance too: a stale local balance does not buy
		server.db.find("users", "uid", 81).put("haha", 10);
		MallDetailActivity b = detail(6);
		b.findViewById(R.id.mall_detail_submit).performClick();
		waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, server.db.table("buynotes").size());
	}

	@Test
	public void listsMyExchangeRecordsPageByPage() {
		logIn(85);
		BuyNoteActivity a = Robolectric.setupActivity(BuyNoteActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(12, list.getAdapter().getCount());
		// Clicking row 11 asks for the next page. The wait ends when the adapter counts 12 again
		// and no footer is left.
		list.getAdapter().getView(11, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12 && list.getFooterViewsCount() == 0);
		assertEquals("U盘", text(list.getAdapter().getView(10, null, list), R.id.buynote_item_name));

		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(2, detail.getIntExtra("product_id", 0));
	}

	@Test
	public void listsTheProductsPageByPage() {
		MallActivity a = Robolectric.setupActivity(MallActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(12, list.getAdapter().getCount());
		// Clicking row 11 loads more products, and index 12 holds the first product from that next
		// load.
		list.getAdapter().getView(11, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("雨伞", text(list.getAdapter().getView(12, null, list), R.id.mall_item_title));
	}
}
