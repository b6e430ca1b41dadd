/*
 * Opens MessageListActivity against the test server, waits for its adapter and checks one row's
 * title. It then clicks that row and builds MessageActivity from the captured intent to check that
 * the title and content arrive. The two text helpers differ only in receiver type.
 */
package com.landavik.driver.view.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.ServerTest;

public class MessageListTest extends ServerTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheMessagesAndOpensOne() {
		MessageListActivity a = Robolectric.setupActivity(MessageListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3 + 1, list.getAdapter().getCount()); // the refresh header, no load-more footer
		// Because of the refresh header, adapter position 2 is not the third message.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("科目三考试安排", text(row, R.id.message_item_title));

		list.performItemClick(row, 2, 2);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		// The captured intent is reused to build the opened screen, so it must carry everything
		// MessageActivity shows.
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		assertEquals("科目三考试安排", text(m, R.id.message_title));
		assertEquals("12月20日上午8点科目三考试，请提前半小时到达考场。", text(m, R.id.message_content));
	}

	private static String text(MessageActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}
}
