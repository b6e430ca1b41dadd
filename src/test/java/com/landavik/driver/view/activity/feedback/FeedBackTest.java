/*
 * Exercises the feedback screens against the server: the paged list, opening an entry as a chat,
 * writing new feedback and the list's reload, the empty and logged-out refusals, and the
 * private-letter chat's rows. listScreen() saves the uid before the list is created and waits for
 * the first page; rows() counts data rows only, and row() builds a row view from the adapter.
 */
package com.landavik.driver.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;

public class FeedBackTest extends ServerTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static FeedBackListActivity listScreen(int uid) {
		// The saved uid must be in place before the screen's first request is sent.
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(uid);
		FeedBackListActivity a = Robolectric.setupActivity(FeedBackListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	/** Rows of my feedback (header and footer left out). */
	private static int rows(ListView list) {
		// The adapter's count includes the header and footer, so data rows start at position 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsMyFeedbackNewestFirstAndLoadsMore() {
		FeedBackListActivity a = listScreen(401);
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(10, rows(list));
		// Position 1 is the first data row, just below the header.
		View newest = row(list, 1);
		assertEquals("反馈12：预约时间能否更灵活", text(newest, R.id.feedback_item_title));
		assertEquals("2026-11-12 09:30", text(newest, R.id.feedback_item_time));
		assertEquals("已处理", text(newest, R.id.feedback_item_state));
		assertEquals("2", text(newest, R.id.feedback_item_num));
		assertEquals("处理中", text(row(list, 2), R.id.feedback_item_state));
		assertEquals("1", text(row(list, 2), R.id.feedback_item_num));

		// the footer loads page 2, the last: then it goes
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, rows(list));
		// Position 12 is the twelfth and oldest entry.
		assertEquals("反馈1：教练很耐心", text(row(list, 12), R.id.feedback_item_title));
	}

	@Test
	public void opensAFeedbackAsAChat() {
		FeedBackListActivity a = listScreen(401);
		ListView list = (ListView) a.findViewById(R.id.list);
		// back from the write screen: a row still shown opens while the list reloads
		a.findViewById(R.id.titlebar_right_text).performClick();
		// A RESULT_OK return from the write screen starts a reload; a row still shown must open
		// meanwhile.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		list.performItemClick(row(list, 1), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedBackChatActivity.class.getName(), open.getComponent().getClassName());

		FeedBackChatActivity chat = Robolectric.buildActivity(FeedBackChatActivity.class, open).setup().get();
		ListView rows = (ListView) chat.findViewById(R.id.listview);
		// The chat holds the feedback itself, then the reply.
		assertEquals(2, rows.getAdapter().getCount());
		View mine = row(rows, 0), reply = row(rows, 1);
		assertEquals("我", text(mine, R.id.chat_item_name));
		assertEquals("反馈12：预约时间能否更灵活", text(mine, R.id.chat_item_text));
		assertEquals("2026-11-12 09:30", text(mine, R.id.chat_item_time));
		assertEquals("小哈", text(reply, R.id.chat_item_name));
		assertEquals("已转给驾校处理，谢谢您的建议", text(reply, R.id.chat_item_text));
		assertEquals("2026-11-12 15:00", text(reply, R.id.chat_item_time));
	}

	@Test
	public void writesFeedbackAndTheListReloads() {
		FeedBackListActivity a = listScreen(402);
		ListView list = (ListView) a.findViewById(R.id.list);
		// The count is taken before writing, so the reload must bring exactly one more row.
		int before = rows(list);
		a.findViewById(R.id.titlebar_right_text).performClick();
		ShadowActivity.IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(WriteFeedBackActivity.class.getName(), write.intent.getComponent().getClassName());

		WriteFeedBackActivity w = Robolectric.buildActivity(WriteFeedBackActivity.class, write.intent).setup().get();
		((EditText) w.findViewById(R.id.write_remark)).setText("希望增加夜间练车");
		w.findViewById(R.id.write_submit).performClick();
		waitFor(() -> w.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

		// The write screen's result is passed back by hand, which triggers the list's reload.
		shadowOf(a).receiveResult(write.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		waitFor(() -> rows(list) == before + 1);
		assertEquals("希望增加夜间练车", text(row(list, 1), R.id.feedback_item_title));
		assertEquals("处理中", text(row(list, 1), R.id.feedback_item_state));
	}

	@Test
	public void refusesEmptyFeedbackAndAsksToLogIn() {
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(401);
		WriteFeedBackActivity w = Robolectric.setupActivity(WriteFeedBackActivity.class);
		w.findViewById(R.id.write_submit).performClick();
		// Once the empty attempt has been handled the submit button is enabled again, and the
		// screen stays open.
		waitFor(() -> w.findViewById(R.id.write_submit).isEnabled());
		assertFalse(w.isFinishing());

		// uid -1 means no one is logged in: submitting asks to log in and opens LoginActivity.
		new SystemUtil(RuntimeEnvironment.getApplication()).saveUid(-1);
		w.findViewById(R.id.write_submit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(w).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
	}

	@Test
	public void privateLetterChatShowsItsRows() {
		PrivateLetterChatActivity a = Robolectric.setupActivity(PrivateLetterChatActivity.class);
		ListView rows = (ListView) a.findViewById(R.id.listview);
		assertEquals(9, rows.getAdapter().getCount());
		View mine = row(rows, 4), coach = row(rows, 5);
		assertEquals("我", text(mine, R.id.chat_item_name));
		assertEquals("111", text(mine, R.id.chat_item_text));
		// Only the horizontal gravity bits are compared: my rows align right and the coach's align
		// left.
		assertEquals(Gravity.RIGHT, ((LinearLayout) mine).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals("教练", text(coach, R.id.chat_item_name));
		assertEquals("2货", text(coach, R.id.chat_item_text));
		assertEquals("2015-05-29 11:00", text(coach, R.id.chat_item_time));
		assertEquals(Gravity.LEFT, ((LinearLayout) coach).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}
}
