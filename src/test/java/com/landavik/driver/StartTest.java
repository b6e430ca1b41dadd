/*
 * Finds the one activity in the app's package that answers the launcher intent and starts it
 * through Robolectric's full setup. It then prints the server address, the activity name and the
 * visible texts of the view tree, and checks that the screen is the login screen.
 */
package com.landavik.driver;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: the launcher activity the manifest names, under Robolectric as the host, against the
 * backend replacement. Prints what the screen holds (README: how to start the program).
 */
public class StartTest extends ServerTest {

	@Test
	public void startsOnTheLauncherScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// Exactly one launcher entry is expected; more or none fails here.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		// Naming the class makes the intent explicit before it is handed to the activity.
		launcher.setClassName(RuntimeEnvironment.getApplication(), name);
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
				.setup().get();
		StringBuilder shown = new StringBuilder("server " + System.getProperty("driver.server") + "\n" + name + "\n");
		print(screen.getWindow().getDecorView(), shown);
		System.out.println(shown);
		assertEquals("com.landavik.driver.view.activity.home.LoginActivity", name);
	}

	private static void print(View v, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so nothing below it is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Empty text prints the hint in brackets, e.g. an empty field with hint Phone prints
			// [Phone]; a field without a hint prints [null].
			String text = t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]";
			out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
