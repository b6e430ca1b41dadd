package com.landavik.driver.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

/**
 * Shows the invite layout; its button hands the invite text to the system share sheet.
 */
public class ShareActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(R.id.share_text)).getText().toString());
				startActivity(Intent.createChooser(intent, "邀请好友"));
			}
		});
	}
}
