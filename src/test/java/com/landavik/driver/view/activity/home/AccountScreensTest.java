/*
 * Exercises the account screens. The password screen sends a change to the server, and refuses an
 * empty old password or an unmatched confirmation before any request. The logout screen clears the
 * saved uid, the remember flag, App's user and the push account, then finishes.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;

public class AccountScreensTest extends ServerTest {

	private UpdatePasswordActivity passwordScreen() {
		// Logs in user 1, whose server password the tests expect to be 123456.
		App.put("mine", mine(1, "13800000001", "张三"));
		return Robolectric.setupActivity(UpdatePasswordActivity.class);
	}

	/**
	 * Fills the old, new and confirm fields, then taps submit.
	 */
	private static void submit(UpdatePasswordActivity a, String old, String pass, String again) {
		((EditText) a.findViewById(R.id.update_old_password)).setText(old);
		((EditText) a.findViewById(R.id.update_new_password)).setText(pass);
		((EditText) a.findViewById(R.id.update_submit_password)).setText(again);
		a.findViewById(R.id.update_submit).performClick();
	}

	@Test
	public void changesThePasswordOnTheServer() {
		UpdatePasswordActivity a = passwordScreen();
		submit(a, "123456", "abcdef", "abcdef");
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// the old password is now refused, the new one taken (and set back)
		UpdatePasswordActivity b = passwordScreen();
		// The old password is now refused.
		submit(b, "123456", "x", "x");
		waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring 123456 keeps the server in the state the other tests expect.
		submit(b, "abcdef", "123456", "123456");
		waitFor(() -> b.isFinishing());
	}

	@Test
	public void refusesAnEmptyOrUnconfirmedPasswordBeforeAnyRequest() {
		UpdatePasswordActivity a = passwordScreen();
		// Both refusals come from local checks, so their toasts are read at once without waiting.
		submit(a, "", "a", "a");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		submit(a, "123456", "abc", "abd");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void logsOutAndOpensThePasswordScreen() {
		SystemUtil su = new SystemUtil(org.robolectric.RuntimeEnvironment.getApplication());
		su.saveUid(1);
		su.saveRemember(1);
		App.put("mine", mine(1, "13800000001", "张三"));
		// The account is bound first, so that logging out can be seen unbinding it.
		App.MycloudPushService.bindAccount("13800000001");
		Intent intent = new Intent().putExtra("mine", mine(1, "13800000001", "张三"));
		OutMineActivity a = Robolectric.buildActivity(OutMineActivity.class, intent).setup().get();
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.mine_phone)).getText().toString());

		a.findViewById(R.id.mine_update).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.mine_out).performClick();
		// Logging out sets the uid to -1 and the remember flag to 0, while the book flag still
		// reads 1.
		assertEquals(-1, su.showUid());
		assertEquals(0, su.showRemember());
		assertEquals(1, su.showBook());
		assertNull(App.get("mine"));
		assertNull(App.MycloudPushService.getAccount());
		assertTrue(a.isFinishing());
	}
}
