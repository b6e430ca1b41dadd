/*
 * Binds each exam record to a row view. A row is inflated only when the list has none to recycle,
 * and its five text views are cached in a holder kept as the view's tag.
 */
package com.landavik.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.model.ExamReview;

import java.util.ArrayList;

/**
 * Rows of exam records (ExamResultsFragment): date, score, time taken and the answer counts. The
 * list is held by reference, so rows the fragment appends show after notifyDataSetChanged.
 */
public class ExamResultsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ExamReview> reviewList;

	public ExamResultsAdapter(Context context, ArrayList<ExamReview> reviewList) {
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
		// A recycled row already carries its holder from its first inflation, so the findViewById
		// lookups run once per row view, not once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_results_item, null);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.exam_results_time);
			holder.scoreTxt = (TextView) convertView.findViewById(R.id.exam_results_score);
			holder.useTxt = (TextView) convertView.findViewById(R.id.exam_results_use);
			holder.countTxt = (TextView) convertView.findViewById(R.id.exam_results_count);
			holder.remarkTxt = (TextView) convertView.findViewById(R.id.exam_results_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExamReview review = reviewList.get(position);
		holder.timeTxt.setText(review.getShijian());
		// The score gets the 分 unit appended, so a score of 92 shows as 92分.
		holder.scoreTxt.setText(review.getScore() + "分");
		holder.useTxt.setText(review.getZonghaoshi());
		// Right count, total and percentage are joined into one line; with 45 right of 50 and a
		// percent value printed as 90%, the row reads 45/50 (90%).
		holder.countTxt.setText(review.getCountRight() + "/" + review.getCountSum() + " (" + review.getRightPercent() + ")");
		holder.remarkTxt.setText(review.getScoreRemarks());
		return convertView;
	}

	class ViewHolder {
		TextView timeTxt;
		TextView scoreTxt;
		TextView useTxt;
		TextView countTxt;
		TextView remarkTxt;
	}
}
