/*
 * Shows a Message passed as the Serializable extra message, with its title and content in two text
 * views under the title 消息详情.
 */
package com.landavik.driver.view.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Message;

/**
 * One message: its title and text, from the extra "message".
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		getTitleBar().setTitle("消息详情");
		// The starter must put a Message under message; the cast and the calls below expect one to
		// be there.
		Message message = (Message) getIntent().getSerializableExtra("message");
		((TextView) findViewById(R.id.message_title)).setText(message.getTitle());
		((TextView) findViewById(R.id.message_content)).setText(message.getContent());
	}
}
