/*
 * Turns a list of FeedBack entries into feedback_item rows showing title, time, and a status pair
 * derived from whether the entry has content. Each row's ViewHolder is kept in its view tag, so
 * recycled rows skip the findViewById lookups. The adapter keeps the caller's list reference, so
 * rows the caller appends show up after notifyDataSetChanged.
 */
package com.landavik.driver.view.activity.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.FeedBack;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor stores the caller's list itself, not a copy.
	 */
	private ArrayList<FeedBack> feedbackList;

	public FeedBackAdapter(Context context, ArrayList<FeedBack> feedbackList) {
		this.context = context;
		this.feedbackList = feedbackList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ViewHolder {
		TextView titleTxt, numTxt, timeTxt, stateTxt;
	}

	@Override
	public int getCount() {
		return feedbackList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the FeedBack; callers that need the entry read it from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is discarded when a recycled view brings its own holder from the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feedback_item, null);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.feedback_item_title);
			holder.numTxt = (TextView) convertView
					.findViewById(R.id.feedback_item_num);
			holder.stateTxt = (TextView) convertView
					.findViewById(R.id.feedback_item_state);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.feedback_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTxt.setText(feedbackList.get(position).getTitle());
		holder.timeTxt.setText(feedbackList.get(position).getTime());
		// Content that is not empty counts as handled: it shows "2" with the processed label, and
		// empty content shows "1" with the in-progress label; null content also takes the first
		// branch, since "".equals(null) is false.
		if (!"".equals(feedbackList.get(position).getContent())) {
			holder.numTxt.setText("2");
			holder.stateTxt.setText("已处理");
		} else {
			holder.numTxt.setText("1");
			holder.stateTxt.setText("处理中");
		}

		return convertView;
	}

}
