/*
 * Base class for the screens, with helpers for messages, starting other screens with optional
 * extras and request codes, phoning, sending the user to log in and checking the network. Every
 * start helper builds its Intent through the one private intent method, so extras are handled the
 * same way everywhere.
 */
package com.landavik.driver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * What every screen shares: toasts, opening screens, the title bar, calls and the log-in prompt.
 */
public class BaseActivity extends FragmentActivity {

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		startActivity(intent(cls, bundle));
	}

	public void openActivityAndFinish(Class<?> cls, Bundle bundle) {
		// The new screen starts before this one finishes, so it takes this screen's place and Back
		// does not return here.
		openActivity(cls, bundle);
		finish();
	}

	public void openActivityForResult(Class<?> cls) {
		// With no code given, the request code defaults to 1, so results from these overloads all
		// reach onActivityResult with requestCode 1.
		openActivityForResult(cls, null, 1);
	}

	public void openActivityForResult(Class<?> cls, int requestCode) {
		openActivityForResult(cls, null, requestCode);
	}

	public void openActivityForResult(Class<?> cls, Bundle bundle) {
		openActivityForResult(cls, bundle, 1);
	}

	public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(intent(cls, bundle), requestCode);
	}

	private Intent intent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/** Looked up on each call: some screens set their layout late. */
	public ActionTitlebar getTitleBar() {
		return (ActionTitlebar) findViewById(R.id.titlebar);
	}

	public void call(String phone) {
		// ACTION_CALL dials at once rather than opening the dialer, and Android requires the
		// CALL_PHONE permission for it.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	/** Nobody is logged in: say so and open the log-in screen. */
	public void noLogin() {
		toast("请先登录");
		// The log-in screen is named by a string, so renaming that class is not caught at compile
		// time, and startActivity then fails at run time.
		startActivity(new Intent().setClassName(this, "com.landavik.driver.view.activity.home.LoginActivity"));
	}

	public boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
