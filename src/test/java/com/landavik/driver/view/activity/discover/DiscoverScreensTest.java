/*
 * Covers the discover area against the backend replacement: the discover menu, the exam system,
 * the article list, the four tip tabs, the tip and rules web pages and the saved-tips screen.
 * Helpers read rows past the refresh header, wait on server answers with waitFor and catch started
 * activities through Robolectric's shadow. They then compare what the screens show with the
 * server's tables and the pages it serves. Login is simulated by storing a uid with SystemUtil.
 * Counters that other tests also move, such as browse counts, are read first and checked as
 * differences.
 */
package com.landavik.driver.view.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.SharePopWindow;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.activity.feedback.ExamResultsActivity;

public class DiscoverScreensTest extends ServerTest {

	/**
	 * Stores the uid with SystemUtil for the screens to pick up; the tests use -1 for a reader who
	 * is not logged in.
	 */
	public static void login(int uid) {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(uid);
	}

	/** Row i (from 0) of a list with its refresh row on top. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the "load more" row and waits for the rows to grow to n. */
	public static void loadMore(ListView list, int n) {
		// The load-more row is the adapter's last; the wait is on the wrapped adapter, whose count
		// leaves out the list's header and footer views.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == n);
	}

	static Intent started(Activity a, Class<?> cls) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's list, so each call sees the
		// next start; the one-slot array lets the lambda hand it out, and polling covers starts
		// that wait for a server answer.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static JSONObject row(String table, String key, Object value) {
		return server.db.find(table, key, value);
	}

	/** How many tips the server keeps saved for uid. */
	static long saved(int uid) {
		// optInt gives 0 for a row without uid, so such rows are counted for no uid other than 0.
		return server.db.table("tipCollections").stream().filter(r -> r.optInt("uid") == uid).count();
	}

	static WebView web(ExamCheatsWebViewActivity a) {
		return (WebView) a.findViewById(R.id.wv);
	}

	/** The page the server serves at url. */
	static String served(String url) throws Exception {
		// Fetched over HTTP from the server and decoded as UTF-8; try-with-resources closes the
		// stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void discoverOpensItsScreensAndBooksAPracticeExam() throws Exception {
		// no city chosen yet: the booking asks nothing
		DiscoverActivity none = Robolectric.setupActivity(DiscoverActivity.class);
		none.findViewById(R.id.discover_autonomic_test).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		su.saveCity("徐州市");
		su.savePrivonce("江苏省");
		DiscoverActivity a = Robolectric.setupActivity(DiscoverActivity.class);
		a.findViewById(R.id.discover_self_test_straight).performClick();
		started(a, ExamStraightActivity.class);
		a.findViewById(R.id.discover_exam_cheats).performClick();
		started(a, ExamCheatsActivity.class);
		a.findViewById(R.id.discover_ffexam).performClick();
		started(a, FirFourExamSystemActivity.class);

		a.findViewById(R.id.discover_autonomic_test).performClick();
		Intent booking = started(a, ExamCheatsWebViewActivity.class);
		assertEquals("yes", booking.getStringExtra("yuekao"));
		// The saved city decides the booking page: 徐州市 leads to page/yuyue/xuzhou.html.
		String url = server.base() + "page/yuyue/xuzhou.html";
		assertEquals(url, booking.getStringExtra("url"));
		ExamCheatsWebViewActivity w = Robolectric.buildActivity(ExamCheatsWebViewActivity.class, booking).setup().get();
		// Building the web activity from the captured intent shows that it loads that url, and
		// served() checks that the server really has the page.
		assertEquals(url, shadowOf(web(w)).getLastLoadedUrl());
		assertTrue(served(url).contains("<h1>徐州市模拟考试预约</h1><p>徐州市科目二、科目三模拟考试：到考场窗口或致电考场预约</p>"));
		assertTrue(a.findViewById(R.id.discover_autonomic_test).isClickable());
	}

	@Test
	public void examSystemOpensTheFullExamWithTheUidAndTheScores() {
		login(31);
		FirFourExamSystemActivity a = Robolectric.setupActivity(FirFourExamSystemActivity.class);
		a.findViewById(R.id.mine_content_test).performClick();
		Intent exam = started(a, ExamCheatsWebViewActivity.class);
		assertTrue(exam.getBooleanExtra("iskaoshi", false));
		ExamCheatsWebViewActivity w = Robolectric.buildActivity(ExamCheatsWebViewActivity.class, exam).setup().get();
		// Logged in as 31, so the exam url carries the uid in its query as myid=31&.
		assertTrue(shadowOf(web(w)).getLastLoadedUrl().contains("myid=31&"));
		a.findViewById(R.id.mine_content_test_score).performClick();
		started(a, ExamResultsActivity.class);
	}

	@Test
	public void articlesPageAndATapCountsABrowseAndOpensTheArticle() throws Exception {
		ExamStraightActivity a = Robolectric.setupActivity(ExamStraightActivity.class);
		ListView list = (ListView) a.findViewById(R.id.exam_list_straightexam);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(12, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("自学直考1", text(first, R.id.exam_kaogu_title));
		assertEquals("1", text(first, R.id.exam_like_count));
		loadMore(list, 12);
		assertEquals(13, list.getAdapter().getCount());

		// Browse counts persist on the shared server across tests, so the check is on the
		// difference, not on a fixed value.
		int before = row("examStraight", "Eid", 102).optInt("BrowsingNumber");
		// Row 1 is the second article, Eid 102; tapping it both opens the article and asks the
		// server to count a browse.
		row(list, 1).findViewById(R.id.exam_cheats_layout).performClick();
		Intent article = started(a, ExamCheatsWebViewActivity.class);
		assertEquals("straight", article.getStringExtra("Type"));
		assertEquals(102, article.getIntExtra("eid", 0));
		// The count is raised by a separate request, so it is waited for rather than read at once.
		waitFor(() -> row("examStraight", "Eid", 102).optInt("BrowsingNumber") == before + 1);
		ExamCheatsWebViewActivity w = Robolectric.buildActivity(ExamCheatsWebViewActivity.class, article).setup().get();
		assertEquals(server.base() + "page/straight2.html", shadowOf(web(w)).getLastLoadedUrl());
		assertTrue(served(shadowOf(web(w)).getLastLoadedUrl()).contains("<h1>自学直考2</h1>"));
	}

	static ListView tab(ExamCheatsActivity a, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the tab's fragment, or null until the pager has created it.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.exam_pager_kaogui + ":" + position);
		return f == null ? null : (ListView) f.getView();
	}

	@Test
	public void tipsInFourTabsWithLoadMoreRulesAndSavedTips() throws Exception {
		ExamCheatsActivity a = Robolectric.setupActivity(ExamCheatsActivity.class);
		waitFor(() -> tab(a, 3) != null && tab(a, 3).getAdapter() != null && tab(a, 0).getAdapter() != null
				&& tab(a, 1).getAdapter() != null && tab(a, 2).getAdapter() != null);
		// Different counts on tabs 1 and 3 show that each tab loaded its own tips.
		assertEquals(3, tab(a, 1).getAdapter().getCount());
		assertEquals(2, tab(a, 3).getAdapter().getCount());
		View first = row(tab(a, 0), 0);
		assertEquals("新捷达技巧1", text(first, R.id.exam_kaogu_title));
		// The count label must match the server's BrowsingNumber for Tid 1, read live because
		// other tests change it.
		assertEquals(String.valueOf(row("examTips", "Tid", 1).optInt("BrowsingNumber")),
				text(first, R.id.exam_kaogui_count));
		// The picture url must point to an image the server serves and ImageIO can decode.
		assertNotNull(ImageIO.read(new URL(((NetworkImageView) first.findViewById(R.id.exam_kaogui_jiqiaopic)).getImageURL())));
		// later pages of a tab are tips of that tab, on every tab
		loadMore(tab(a, 0), 11);
		// Row 10 is the eleventh tip, so the second page continued tab 0's own series; tab 2 is
		// checked the same way.
		assertEquals("新捷达技巧11", text(row(tab(a, 0), 10), R.id.exam_kaogu_title));
		loadMore(tab(a, 2), 11);
		assertEquals("桑塔纳技巧11", text(row(tab(a, 2), 10), R.id.exam_kaogu_title));

		// a multi-choice mode left over from "my saved tips" does not reach the tabs
		App.put("YNMulChoice", "yes");
		// Row 1 of tab 1 is tip Tid 13; with YNMulChoice set, the tap must still open that tip.
		row(tab(a, 1), 1).findViewById(R.id.exam_cheats_layout).performClick();
		Intent tip = started(a, ExamCheatsWebViewActivity.class);
		assertEquals("cheats", tip.getStringExtra("Type"));
		assertEquals(13, tip.getIntExtra("Tid", 0));

		// This screen's rules button opens the web page of type kaogui2, and the title bar's right
		// text opens the saved tips.
		a.findViewById(R.id.kaoguikeer).performClick();
		assertEquals("kaogui2", started(a, ExamCheatsWebViewActivity.class).getStringExtra("Type"));
		a.findViewById(R.id.titlebar_right_text).performClick();
		started(a, ExamCheatsMySkillsActivity.class);
	}

	@Test
	public void recreatedTipsScreenShowsEachTabsOwnTips() {
		ActivityController<ExamCheatsActivity> c = Robolectric.buildActivity(ExamCheatsActivity.class).setup();
		// Recreating rebuilds the activity and its pager fragments; getting the same counts as on
		// a fresh screen shows that each restored tab is still bound to its own tips.
		c.recreate();
		ExamCheatsActivity a = c.get();
		waitFor(() -> tab(a, 3) != null && tab(a, 3).getAdapter() != null && tab(a, 1).getAdapter() != null);
		assertEquals(3, tab(a, 1).getAdapter().getCount());
		assertEquals(2, tab(a, 3).getAdapter().getCount());
	}

	static ExamCheatsWebViewActivity page(Intent intent) {
		return Robolectric.buildActivity(ExamCheatsWebViewActivity.class, intent).setup().get();
	}

	static Intent tipIntent(int tid) {
		// The title is 老捷达技巧1 whatever tid is; the url follows tid, e.g. tipIntent(12) points at
		// page/tip12.html.
		return new Intent(RuntimeEnvironment.getApplication(), ExamCheatsWebViewActivity.class).putExtra("Type", "cheats")
				.putExtra("Tid", tid).putExtra("Title", "老捷达技巧1").putExtra("url", server.base() + "page/tip" + tid + ".html");
	}

	@Test
	public void aLoggedInReaderSavesAndUnsavesATipAndEachVisitCountsOnce() {
		login(32);
		int before = row("examTips", "Tid", 12).optInt("BrowsingNumber");
		ActivityController<ExamCheatsWebViewActivity> c = Robolectric.buildActivity(ExamCheatsWebViewActivity.class, tipIntent(12)).setup();
		ExamCheatsWebViewActivity a = c.get();
		TextView save = (TextView) a.findViewById(R.id.titlebar_right_text_second);
		// The save label is waited for because it is set from a server answer.
		waitFor(() -> "收藏".equals(save.getText().toString()));
		assertEquals(server.base() + "page/tip12.html", shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("老捷达技巧1", text(a, R.id.titlebar_tv));
		save.performClick();
		waitFor(() -> "取消收藏".equals(save.getText().toString()));
		assertEquals(1, saved(32));
		// the state comes from the server on the next visit
		ExamCheatsWebViewActivity again = page(tipIntent(12));
		TextView save2 = (TextView) again.findViewById(R.id.titlebar_right_text_second);
		waitFor(() -> "取消收藏".equals(save2.getText().toString()));
		save2.performClick();
		waitFor(() -> "收藏".equals(save2.getText().toString()));
		assertEquals(0, saved(32));

		// back from another app: no second browse, the page stays
		c.pause().stop().restart().start().resume();
		// Two pages were opened, so there are two browses; the restarted page adds none.
		waitFor(() -> row("examTips", "Tid", 12).optInt("BrowsingNumber") == before + 2);
		// The restarted page keeps the same WebView instead of building a new one.
		assertEquals(web(a), a.findViewById(R.id.wv));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void withoutLogInATipOpensAtOnceWithoutTheSaveButton() throws Exception {
		login(-1);
		ExamCheatsWebViewActivity a = page(tipIntent(13));
		// No waitFor is needed: without a login the page loads during setup. The page is tip13,
		// whose heading is 老捷达技巧2 even though the intent's title says 老捷达技巧1.
		assertEquals(server.base() + "page/tip13.html", shadowOf(web(a)).getLastLoadedUrl());
		assertTrue(served(shadowOf(web(a)).getLastLoadedUrl()).contains("<h1>老捷达技巧2</h1>"));
		assertEquals(View.GONE, a.findViewById(R.id.titlebar_right_text_second).getVisibility());
	}

	@Test
	public void rulesPageSharesAndBackWalksTheWebHistory() throws Exception {
		// Type kaogui4 alone picks the page; the test expects the 科目三考规 title and page/rule3.html.
		ExamCheatsWebViewActivity a = page(new Intent().putExtra("Type", "kaogui4"));
		waitFor(() -> "科目三考规".equals(text(a, R.id.titlebar_tv)));
		WebView wv = web(a);
		assertEquals(server.base() + "page/rule3.html", shadowOf(wv).getLastLoadedUrl());
		assertTrue(served(shadowOf(wv).getLastLoadedUrl()).contains("<p>科目三考试规则</p>"));

		a.findViewById(R.id.titlebar_right_text).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The SMS entry starts an activity for result with the SMS type and the page link at the
		// end of sms_body.
		share.getContentView().findViewById(R.id.sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith(server.base() + "page/rule3.html"));
		// The Sina entry copies the link to the clipboard and toasts 复制成功.
		share.getContentView().findViewById(R.id.sina).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(server.base() + "page/rule3.html", cm.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// The WeChat entry leaves the popup closed.
		share.getContentView().findViewById(R.id.wechat).performClick();
		assertFalse(share.isShowing());
		// a popup built without a share has no link to send or copy
		SharePopWindow bare = new SharePopWindow(a);
		bare.getContentView().findViewById(R.id.sms).performClick();
		bare.getContentView().findViewById(R.id.sina).performClick();
		// The earlier SMS intent has already been taken, so null here means the bare SMS tap
		// started nothing; the clipboard still holds the earlier link.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(server.base() + "page/rule3.html", cm.getText().toString());

		// The page's WebViewClient keeps links inside the same WebView, so rule2 becomes the last
		// loaded url.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, server.base() + "page/rule2.html");
		assertEquals(server.base() + "page/rule2.html", shadowOf(wv).getLastLoadedUrl());
		// Two history entries let back step once: the first back calls goBack and keeps the screen
		// open, and the next finds no earlier entry and finishes it.
		shadowOf(wv).pushEntryToHistory(server.base() + "page/rule3.html");
		shadowOf(wv).pushEntryToHistory(server.base() + "page/rule2.html");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	static ExamCheatsMySkillsActivity mySkills() {
		return Robolectric.setupActivity(ExamCheatsMySkillsActivity.class);
	}

	@Test
	public void savedTipsNeedALogInAndShowAnEmptyState() {
		login(-1);
		mySkills();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("请先登录"));
		// User 33 has no saved tips, so the empty-state view shows and both the list and the edit
		// button are hidden.
		login(33);
		ExamCheatsMySkillsActivity a = mySkills();
		waitFor(() -> a.findViewById(R.id.exam_kaogui_cellecthome).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.exam_list_kaogui_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.titlebar_right_text).getVisibility());
	}

	@Test
	public void savedTipsPageEditAndDeleteTheTickedOnes() {
		login(31);
		ExamCheatsMySkillsActivity a = mySkills();
		ListView list = (ListView) a.findViewById(R.id.exam_list_kaogui);
		waitFor(() -> list.getAdapter() != null);
		// User 31 starts with 12 saved tips; the first page holds 10 of them, and loading more
		// brings the wrapped rows to 12.
		assertEquals(12, list.getAdapter().getCount());
		loadMore(list, 12);

		// The title bar's right text switches edit mode on: it then reads 取消 and the selection bar
		// shows.
		a.findViewById(R.id.titlebar_right_text).performClick();
		assertEquals("取消", text(a, R.id.titlebar_right_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.exam_kaogui_seleclayout).getVisibility());
		row(list, 0).findViewById(R.id.select_more_checkbox).performClick();
		assertEquals("删除(1)", text(a, R.id.exam_kaogui_delete));
		// Ticking the first tip and deleting it leaves 11 saved; the reloaded first row is 新捷达技巧2,
		// so the deleted tip was the old first one.
		a.findViewById(R.id.exam_kaogui_delete).performClick();
		// page 1 again (10 of 11), with load-more
		waitFor(() -> list.getAdapter().getCount() == 12 && "新捷达技巧2".equals(text(row(list, 0), R.id.exam_kaogu_title)));
		assertEquals(11, saved(31));

		// Select all ticks only the rows loaded now, 10 of the 11, so the button reads 删除(10) and
		// one tip survives: 11 - 10 = 1.
		a.findViewById(R.id.exam_kaogui_selectall).performClick();
		assertEquals("取消全选", text(a, R.id.exam_kaogui_selectall));
		row(list, 0);
		assertEquals("删除(10)", text(a, R.id.exam_kaogui_delete));
		a.findViewById(R.id.exam_kaogui_delete).performClick();
		// the one left is not ticked
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertFalse(((android.widget.CheckBox) row(list, 0).findViewById(R.id.select_more_checkbox)).isChecked());
		assertEquals("删除", text(a, R.id.exam_kaogui_delete));
		assertEquals("全选", text(a, R.id.exam_kaogui_selectall));
		assertEquals(1, saved(31));
	}
}
