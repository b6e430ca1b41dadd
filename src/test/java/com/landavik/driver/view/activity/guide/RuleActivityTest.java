/*
 * Exercises the rule screen. Disagreeing finishes it without storing the "first" flag in the
 * "driver" preferences or opening anything. Agreeing stores first=1, opens the main screen with
 * login=1 and finishes.
 */
package com.landavik.driver.view.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.landavik.driver.App;
import com.landavik.driver.R;
import com.landavik.driver.ServerTest;
import com.landavik.driver.view.activity.home.FragmentChangeActivity;

public class RuleActivityTest extends ServerTest {

	@Test
	public void disagreeClosesAndAgreeSavesTheFlagAndOpensTheMainScreen() {
		App.put("mine", mine(84, "13800000084", "郑一"));
		RuleActivity a = Robolectric.setupActivity(RuleActivity.class);
		// The same preferences file is read after each button, so one handle serves both checks.
		SharedPreferences sp = a.getSharedPreferences("driver", Context.MODE_PRIVATE);
		a.findViewById(R.id.rule_disagree_btn).performClick();
		assertTrue(a.isFinishing());
		// 0 is the default, so nothing was stored.
		assertEquals(0, sp.getInt("first", 0));
		assertNull(shadowOf(a).getNextStartedActivity());

		RuleActivity b = Robolectric.setupActivity(RuleActivity.class);
		b.findViewById(R.id.rule_agree_btn).performClick();
		assertEquals(1, sp.getInt("first", 0));
		Intent main = shadowOf(b).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("login", 0));
		assertTrue(b.isFinishing());
	}
}
