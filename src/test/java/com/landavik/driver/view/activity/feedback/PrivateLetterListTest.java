/*
 * Exercises the private-letter list for a logged-in user: once the list loads it shows two letters
 * between the header and footer, and tapping one opens the feedback chat with that letter passed
 * as a serializable "feedback" extra.
 */
package com.landavik.driver.view.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.model.FeedBack;

public class PrivateLetterListTest extends ServerTest {

	@Test
	public void listsMyLettersAndOpensOneAsAChat() {
		App.put("mine", mine(81, "13800000081", "孙八"));
		PrivateLetterListActivity a = Robolectric.setupActivity(PrivateLetterListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Two adapter positions belong to the header and footer.
		assertEquals(2, list.getAdapter().getCount() - 2);
		TextView state = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.feedback_item_state);
		assertEquals("已处理", state.getText().toString());

		// The view passed is null, since the click handler works from the position alone.
		list.performItemClick(null, 2, 2);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedBackChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat receives the letter as a FeedBack object.
		assertEquals("教练能否改到周末", ((FeedBack) chat.getSerializableExtra("feedback")).getTitle());
		FeedBackChatActivity c = Robolectric.buildActivity(FeedBackChatActivity.class, chat).setup().get();
		assertEquals(2, ((ListView) c.findViewById(R.id.listview)).getAdapter().getCount());
	}
}
