/*
 * Count, item and row views all read the caller's list live, and item ids are plain positions.
 * Rows are inflated from review_item only when none is offered for reuse, and every field is set
 * again on each bind so a reused row never keeps an earlier review's text.
 */
package com.landavik.driver.view.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Review;

import java.util.ArrayList;

/**
 * Rows of a coach's reviews: who, good/mid/bad, the text and the time. The list is held by
 * reference, so callers append to it and call notifyDataSetChanged.
 */
public class ReviewAdapter extends BaseAdapter {
	/**
	 * Labels by rating value: index 0 is left empty so the values 1 to 3 index the array directly.
	 */
	private static final String[] XINGJI = { "", "好评", "中评", "差评" };
	private Context context;
	private ArrayList<Review> reviewList;

	public ReviewAdapter(Context context, ArrayList<Review> reviewList) {
		this.context = context;
		this.reviewList = reviewList;
	}

	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		return reviewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.review_item, null);
		}
		Review review = reviewList.get(position);
		((TextView) convertView.findViewById(R.id.review_item_name)).setText(review.getName());
		// Values outside 1 to 3 show an empty label instead of reading past the array; e.g. 2
		// shows 中评, while 0 or 5 show nothing.
		int xingji = review.getXingji();
		((TextView) convertView.findViewById(R.id.review_item_xingji)).setText(xingji >= 1 && xingji <= 3 ? XINGJI[xingji] : "");
		((TextView) convertView.findViewById(R.id.review_item_content)).setText(review.getPingjia());
		((TextView) convertView.findViewById(R.id.review_item_time)).setText(review.getShijian());
		return convertView;
	}
}
