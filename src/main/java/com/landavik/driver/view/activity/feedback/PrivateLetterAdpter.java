/*
 * Binds each CoachChat to a feedback_item row: title, time, and a count and a state label, both
 * set by whether the letter has content.
 */
package com.landavik.driver.view.activity.feedback;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.CoachChat;

/**
 * The letters of the user: what was written, when, and whether it has an answer.
 */
public class PrivateLetterAdpter extends BaseAdapter {
	private Context context;
	private ArrayList<CoachChat> coachChatList;

	public PrivateLetterAdpter(Context context, ArrayList<CoachChat> coachChatList) {
		this.context = context;
		this.coachChatList = coachChatList;
	}

	@Override
	public int getCount() {
		return coachChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return coachChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row has all four texts set again below, so no earlier value is left.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feedback_item, null);
		}
		CoachChat chat = coachChatList.get(position);
		// Only null or the empty string counts as unanswered; text made of spaces counts as
		// answered, since nothing is trimmed. Answered rows show 2 and 已处理, the others 1 and 处理中.
		boolean answered = chat.getContent() != null && !"".equals(chat.getContent());
		((TextView) convertView.findViewById(R.id.feedback_item_title)).setText(chat.getTitle());
		((TextView) convertView.findViewById(R.id.feedback_item_time)).setText(chat.getTime());
		((TextView) convertView.findViewById(R.id.feedback_item_num)).setText(answered ? "2" : "1");
		((TextView) convertView.findViewById(R.id.feedback_item_state)).setText(answered ? "已处理" : "处理中");
		return convertView;
	}
}
