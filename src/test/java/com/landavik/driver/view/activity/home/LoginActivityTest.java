/*
 * Drives the log-in screen against the ServerTest backend and checks what each outcome leaves
 * behind: toasts, SystemUtil settings, the push account and the next screen. logIn fills both
 * fields and taps submit. It is package-visible so other tests can reuse it. Some tests change
 * server.db rows to provoke a case and undo the change in finally.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;

public class LoginActivityTest extends ServerTest {

	private LoginActivity screen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Both fields are always set before the click, so passing an empty string exercises the
	 * empty-field checks.
	 */
	static void logIn(android.app.Activity a, String phone, String password) {
		((EditText) a.findViewById(R.id.login_username)).setText(phone);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_submit).performClick();
	}

	private static SystemUtil settings() {
		return new SystemUtil(RuntimeEnvironment.getApplication());
	}

	@Test
	public void logsInStoresTheUserAndOpensTheMainTabs() {
		LoginActivity a = screen();
		// The instance is checked first because getLastTextToSpeechInstance is null until the
		// screen creates one. Only then is the spoken text read.
		waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
				&& shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("用户名为"));

		logIn(a, "13800000001", "123456");
		// Finishing the screen is the sign that log-in went through. MainTabActivity is then the
		// next started activity.
		waitFor(() -> a.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, settings().showUid());
		assertEquals(1, settings().showRemember());
		// A real log-in leaves book mode at 0, where booking without an account sets it to 1.
		assertEquals(0, settings().showBook());
		assertEquals("13800000001", App.MycloudPushService.getAccount());
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachRefusalShowsItsReason() {
		LoginActivity a = screen();
		// The two empty-field cases toast at once with no wait. The four server refusals in the
		// loop need waitFor.
		logIn(a, "", "123456");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		logIn(a, "13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		String[][] cases = { { "13800000001", "bad", "登陆失败，密码错误" },
				{ "13899999999", "123456", "登陆失败，用户名不存在" },
				{ "13900000003", "111111", "登陆失败，您的账号不是学员权限" },
				{ "13800000004", "222222", "账号已被停用，请联系驾校" } };
		for (String[] c : cases) {
			logIn(a, c[0], c[1]);
			// c is a fresh loop variable on each pass, so the lambda compares against this case's
			// own message.
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// a log-in the server fails on (a row it can't read): the toast shows the server's text
		server.db.table("users").add(0, null);
		try {
			logIn(a, "13800000001", "123456");
			waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("bad request"));
		} finally {
			server.db.table("users").remove(0);
		}
		// No refusal, nor the failed request, may finish the screen.
		assertTrue(!a.isFinishing());
	}

	@Test
	public void anAccountUsedElsewhereIsSentOfflineFirst() throws Exception {
		JSONObject user = server.db.find("users", "telphone", "13800000002");
		// Giving the stored user a different imei makes the account look in use on another device.
		user.put("imei", "another-device");
		// The size is taken before log-in, so get(pushes) below is the first push this log-in
		// adds.
		int pushes = server.db.table("pushes").size();
		LoginActivity a = screen();
		logIn(a, "13800000002", "654321");
		waitFor(() -> a.isFinishing());
		JSONObject push = server.db.table("pushes").get(pushes);
		assertEquals("13800000002", push.getString("phone"));
		assertEquals("下线提醒", push.getString("title"));
	}

	@Test
	public void booksWithoutLogInAndOpensTheHelpPage() {
		LoginActivity a = screen();
		a.findViewById(R.id.login_question).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.login_book).performClick();
		Intent tabs = shadowOf(a).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
		// Booking without log-in passes ToBook 1 and stores uid -1 with book 1.
		assertEquals(1, tabs.getIntExtra("ToBook", 0));
		assertEquals(-1, settings().showUid());
		assertEquals(1, settings().showBook());
	}
}
