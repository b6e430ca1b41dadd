/*
 * Tests NoticeListActivity against the server's notices table. open stores a uid and remember flag
 * before setup. row skips the list's top row. onServer counts a uid's notices left on the server,
 * so deletions are checked there and not only in the list. The first test opens a notice, deletes
 * two picked rows in edit mode, then checks that a pick left behind by leaving edit mode is not
 * deleted later.
 */
package com.landavik.driver.view.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.Message;
import com.landavik.driver.util.SystemUtil;

public class NoticeListTest extends ServerTest {

	private static NoticeListActivity open(int uid, int remember) {
		SystemUtil su = new SystemUtil(RuntimeEnvironment.getApplication());
		su.saveUid(uid);
		su.saveRemember(remember);
		return Robolectric.setupActivity(NoticeListActivity.class);
	}

	/** Data row i (after the list's top row). */
	private static View row(ListView list, int i) {
		// Position 0 is the top row, so data row i sits at i + 1; for example, row(list, 1) reads
		// position 2.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static int onServer(int uid) {
		return (int) server.db.table("notices").stream().filter(n -> n.optInt("uid") == uid).count();
	}

	@Test
	public void listsOpensAndDeletesTheChosenNotices() throws Exception {
		NoticeListActivity a = open(82, 1);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// After subtracting the top row, 3 notices remain for uid 82.
		assertEquals(3, list.getAdapter().getCount() - 1);
		row(list, 1).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("通知2", ((Message) open.getSerializableExtra("message")).getTitle());

		View edit = a.findViewById(R.id.titlebar_right_image);
		Button delete = (Button) a.findViewById(R.id.message_list_delete);
		edit.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_list_bottom).getVisibility());
		row(list, 0).performClick();
		row(list, 1).performClick();
		// Idling the main looper runs the posted updates, so the delete label shows the number of
		// picked rows.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("删除（2）", delete.getText().toString());
		delete.performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals("通知3", ((TextView) row(list, 0).findViewById(R.id.message_item_title)).getText().toString());
		assertEquals(1, onServer(82));

		// a choice left behind by leaving edit mode is not deleted later
		edit.performClick();
		row(list, 0).performClick();
		shadowOf(a.getMainLooper()).idle();
		// Edit mode is switched off and on again, leaving the earlier pick behind, and the delete
		// below must then send nothing.
		edit.performClick();
		edit.performClick();
		ShadowToast.reset();
		delete.performClick();
		// The sleep gives any request the click sent time to answer before the toast and the
		// server count are checked.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(1, onServer(82));
	}

	@Test
	public void deletesAllNotices() {
		NoticeListActivity a = open(83, 1);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount() - 1);
		a.findViewById(R.id.titlebar_right_image).performClick();
		a.findViewById(R.id.message_list_full).performClick();
		// Once every notice is gone only the top row remains, so the adapter count is 1.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, onServer(83));
	}

	@Test
	public void asksToLogInWhenNobodyIsRemembered() {
		// With remember 0 the screen shows the log-in toast even though uid 82 is stored.
		open(82, 0);
		assertEquals("你还没有登陆，请先登陆", ShadowToast.getTextOfLatestToast());
	}
}
