/*
 * Loads the HTML kept in the login_help string resource into a WebView under the title 登录问题.
 */
package com.landavik.driver.view.activity.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * 登录问题: the log-in help page.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		getTitleBar().setTitle("登录问题");
		WebView web = (WebView) findViewById(R.id.web);
		// No base URL is given, so relative links in the page have nothing to resolve against.
		web.loadDataWithBaseURL(null, getString(R.string.login_help), "text/html", "utf-8", null);
	}
}
