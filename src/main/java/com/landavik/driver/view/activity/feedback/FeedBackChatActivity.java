/*
 * Shows one feedback entry as a two-message chat: the user's message (title and time) followed by
 * the reply (content and feedbackTime). The FeedBack arrives as the serializable extra "feedback",
 * which FeedBackListActivity puts in the bundle. initData must run before initView, because
 * initView reads the feedback field.
 */
package com.landavik.driver.view.activity.feedback;

import android.os.Bundle;
import android.widget.ListView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.ChatMsgEntity;
import com.landavik.driver.model.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class FeedBackChatActivity extends BaseActivity{
	
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private FeedBack feedback;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_chat);
		initData();
		initView();
	}

	private void initView() {
		getTitleBar().setTitle("反馈详情");
		mListView = (ListView) findViewById(R.id.listview);
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(feedback.getTime());
		entity.setName("我");
		entity.setText(feedback.getTitle());
		// The user's own message is flagged true and the reply false; both go to
		// ChatMsgViewAdapter in that order.
		entity.setMsgType(true);
		mDataArrays.add(entity);
		
		ChatMsgEntity entity2 = new ChatMsgEntity();
		entity2.setDate(feedback.getFeedbackTime());
		entity2.setName("小哈");
		// The reply entry is added even when the content is empty.
		entity2.setText(feedback.getContent());
		entity2.setMsgType(false);
		mDataArrays.add(entity2);
		
		mAdapter = new ChatMsgViewAdapter(this,mDataArrays);
		mListView.setAdapter(mAdapter);
	}
	
	private void initData() {
		// Relies on the "feedback" extra that the list activity puts in the bundle when a row is
		// tapped.
		feedback = (FeedBack) getIntent().getExtras().getSerializable("feedback");
	}
}
