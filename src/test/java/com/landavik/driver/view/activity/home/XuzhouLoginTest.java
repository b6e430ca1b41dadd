/*
 * Tests both login pages of XuzhouLoginActivity, password and SMS code, under Robolectric against
 * the test server. page picks a pager page by whether its view holds a login_check button. screen
 * seeds a location into App before building the activity. Each test types into a page's fields,
 * clicks, then waits for a toast or for the activity to finish. Two tests also cover recreating
 * the screen without a location and destroying it while a login request is still out.
 */
package com.landavik.driver.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.util.SystemUtil;

public class XuzhouLoginTest extends ServerTest {

	/** The page of the pager, by position. */
	private static View page(XuzhouLoginActivity a, int position) {
		// Only fragments that already have a view count. Position 1 maps to the page containing
		// login_check and any other value to a page without it: for position 0 both sides of the
		// comparison are false on the password page. The first match wins.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && (position == 1) == (f.getView().findViewById(R.id.login_check) != null)) {
				return f.getView();
			}
		}
		// Reached when no attached fragment has a view yet, for example before setup has run.
		throw new AssertionError("no page " + position);
	}

	private static XuzhouLoginActivity screen() {
		// The location is put into App before the activity is built so that setup reads it.
		App.put("province", "江苏省");
		App.put("city", "徐州市");
		App.put("district", "云龙区");
		App.put("lng", 117.2);
		App.put("lat", 34.2);
		return Robolectric.buildActivity(XuzhouLoginActivity.class).setup().get();
	}

	@Test
	public void logsInWithThePasswordPage() {
		XuzhouLoginActivity a = screen();
		View p = page(a, 0);
		((EditText) p.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) p.findViewById(R.id.login_password)).setText("bad");
		p.findViewById(R.id.login_submit).performClick();
		// The wrong password must produce the failure toast before the right one is tried on the
		// same page.
		waitFor(() -> "登陆失败，密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) p.findViewById(R.id.login_password)).setText("123456");
		p.findViewById(R.id.login_submit).performClick();
		// Success shows as finish(), after which MainTabActivity is started and SystemUtil holds
		// uid 1 for this phone number.
		waitFor(() -> a.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, new SystemUtil(a).showUid());
	}

	@Test
	public void aRecreatedScreenKeepsTheCodePageWhichWorksBeforeAnyLocationFix() {
		// Null coordinates mean no location fix, and the code request must still go out.
		App.put("lng", null);
		App.put("lat", null);
		ActivityController<XuzhouLoginActivity> c = Robolectric.buildActivity(XuzhouLoginActivity.class).setup();
		// recreate destroys and rebuilds the activity, so page 1 is looked up on the new instance
		// through c.get().
		c.recreate();
		View p = page(c.get(), 1);
		((EditText) p.findViewById(R.id.login_username)).setText("13800000001");
		p.findViewById(R.id.login_check).performClick();
		waitFor(() -> "验证码已发出，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLogInAnsweredAfterLeavingShowsNothing() {
		ActivityController<XuzhouLoginActivity> c = Robolectric.buildActivity(XuzhouLoginActivity.class).setup();
		View p = page(c.get(), 0);
		((EditText) p.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) p.findViewById(R.id.login_password)).setText("123456");
		// inFlight and settle bracket the click, so the test waits only for the request this click
		// started, which answers after the activity is destroyed.
		Set<Object> before = inFlight();
		p.findViewById(R.id.login_submit).performClick();
		c.pause().stop().destroy();
		settle(before);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsInWithAnSmsCode() throws Exception {
		XuzhouLoginActivity a = screen();
		a.findViewById(R.id.xuzhou_loging_yzm).performClick();
		View p = page(a, 1);
		Button check = (Button) p.findViewById(R.id.login_check);
		((EditText) p.findViewById(R.id.login_username)).setText("1380000");
		check.performClick();
		// The short number is refused at once: the toast is asserted without any wait.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) p.findViewById(R.id.login_username)).setText("13800000001");
		check.performClick();
		waitFor(() -> "验证码已发出，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		// Once the code is sent, the button is disabled and its label later gains a countdown in
		// parentheses.
		assertTrue(!check.isEnabled());
		waitFor(() -> check.getText().toString().contains("("));
		// The expected code is read from the server's users row, so no real SMS is involved.
		String code = server.db.find("users", "telphone", "13800000001").getString("smsCode");

		// a wrong code is refused and the button can be used again
		Button submit = (Button) p.findViewById(R.id.login_submit);
		((EditText) p.findViewById(R.id.login_password)).setText(code + "0");
		submit.performClick();
		waitFor(() -> "登陆失败，密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed login the submit button is enabled again with its original label, so the
		// corrected code can be sent.
		assertTrue(submit.isEnabled());
		assertEquals("登录", submit.getText().toString());
		((EditText) p.findViewById(R.id.login_password)).setText(code);
		submit.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new SystemUtil(RuntimeEnvironment.getApplication()).showUid());
	}
}
