/*
 * Binds a list of coach reviews to list rows, one row per entry in the list given at construction,
 * showing the date, coach name, remark and a coach picture. Rows are inflated once and reused
 * through a holder kept in the view's tag, while the picture view is looked up and its download
 * requested again on every bind.
 */
package com.landavik.driver.view.activity.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.CoachReview;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

public class CoachReviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CoachReview> reviewList;

	/**
	 * Keeps the caller's list itself rather than a copy, so entries the caller appends show after
	 * notifyDataSetChanged without a new adapter.
	 */
	public CoachReviewAdapter(Context context, ArrayList<CoachReview> reviewList) {
		this.context = context;
		this.reviewList = reviewList;
	}

	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// Only a newly inflated row needs its text views looked up; a reused row already carries
		// them in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coachreview_item, null);

			holder.timeTxt = (TextView) convertView.findViewById(R.id.review_item_time);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.review_item_content);
			holder.coachNameTxt = (TextView) convertView.findViewById(R.id.review_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoachReview coachReview = reviewList.get(position);

		holder.timeTxt.setText(coachReview.getDate());
		holder.coachNameTxt.setText(coachReview.getCoachName());
		holder.contentTxt.setText(coachReview.getRemark());
		

		// The default icon shows while the picture loads and when it fails, and the download
		// targets the view of whichever row is being bound.
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView.findViewById(R.id.review_item_coach_img);
		img.setDefaultImageResId(R.drawable.coach_icon_default);
		img.setErrorImageResId(R.drawable.coach_icon_default);
		new ImageDownloader(context, context.getResources().getDrawable(R.drawable.coach_icon_default))
				.download(coachReview.getPic(), img);
		
		return convertView;
	}

	class ViewHolder {
		TextView timeTxt;
		TextView contentTxt;
		TextView coachNameTxt;
		NetworkImageView coachImg;

	}

}
