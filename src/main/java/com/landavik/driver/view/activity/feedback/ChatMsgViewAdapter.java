/*
 * Binds each ChatMsgEntity to a chat_item row, using its boolean message type to pick side and
 * bubble. True puts the row on the right with chat_to_bg, false on the left with chat_from_bg.
 */
package com.landavik.driver.view.activity.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.ChatMsgEntity;

import java.util.List;

/**
 * Rows of a chat: time, sender and text; the user's own messages on the right, the others on the left.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMsgEntity> msgList;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so gravity, texts and background are all set on every call. Setting one
		// only in a single branch would leave a recycled row showing the previous message's look.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item, null);
		}
		// The row's root must be a LinearLayout for the gravity cast below.
		ChatMsgEntity entity = msgList.get(position);
		((LinearLayout) convertView).setGravity(entity.getMsgType() ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(R.id.chat_item_time)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.chat_item_name)).setText(entity.getName());
		TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
		text.setText(entity.getText());
		text.setBackgroundResource(entity.getMsgType() ? R.drawable.chat_to_bg : R.drawable.chat_from_bg);
		return convertView;
	}
}
