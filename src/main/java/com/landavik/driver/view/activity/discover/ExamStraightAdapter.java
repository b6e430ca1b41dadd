/*
 * Binds each ExamStraightEntity to a row showing its image, title, browse count and like count,
 * and reuses inflated rows through a ViewHolder stored in the view's tag. The list passed in is
 * kept by reference, so rows the caller appends appear after notifyDataSetChanged. Tapping a row
 * first sends a request to add one browse for the item's eid, which browsingNumberCallBack
 * handles. It then opens ExamCheatsWebViewActivity with the item's url, title, eid and the type
 * "straight".
 */
package com.landavik.driver.view.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Mine;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.util.SystemUtil;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

/**
 * ExamStraightAdapter 自学直考
 * 
 * 
 */
public class ExamStraightAdapter extends BaseAdapter {
	private int uid;
	private int pageCurrent = 1;
	private int pageCount;
	private int isCliked = 1;
	private String selectall = null;
	public ArrayList<ExamStraightEntity> arrayList = new ArrayList<ExamStraightEntity>();

	private Context context;
	private ArrayList<ExamStraightEntity> reviewList;
	private Mine mine;
	private Handler handler;
	private TextView popSelectSubmit = null, popSelectAll = null;
	private ExamStraightEntity entity;

	private int checkNum;

	public ExamStraightAdapter(Context context, ArrayList<ExamStraightEntity> reviewList, Handler handler) {
		this.context = context;
		this.reviewList = reviewList;
		this.handler = handler;
		initData();
	}

	private void initData() {
		uid = new SystemUtil(context).showUid();
	}

	@Override
	public int getCount() {
		// The row count follows the shared list, so it grows as the activity appends pages.
		return this.reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; code that needs the data reads reviewList
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		CustomNetWorkImageView examSkillpic;
		TextView examTitle;
		TextView examAothur;
		TextView examCount;
		TextView likeCount;
		LinearLayout examLayout;
		LinearLayout examStraightLikeLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but it is replaced by the tagged one when a row is
		// reused.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_cheats_adapter_item, null);
			holder.examSkillpic = (CustomNetWorkImageView) convertView.findViewById(R.id.exam_kaogui_jiqiaopic);
			holder.examTitle = (TextView) convertView.findViewById(R.id.exam_kaogu_title);
			holder.examAothur = (TextView) convertView.findViewById(R.id.exam_kaogui_aothur);
			// The author line is hidden and takes no space.
			holder.examAothur.setVisibility(View.GONE);
			holder.examCount = (TextView) convertView.findViewById(R.id.exam_kaogui_count);
			holder.likeCount = (TextView) convertView.findViewById(R.id.exam_like_count);
			holder.examLayout = (LinearLayout) convertView.findViewById(R.id.exam_cheats_layout);
			holder.examStraightLikeLayout = (LinearLayout) convertView.findViewById(R.id.exam_straight_like);
			// Shows the like-count block in this row layout.
			holder.examStraightLikeLayout.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExamStraightEntity examReview = reviewList.get(position);
		// Placeholder image shown until the image at the url has loaded.
		holder.examSkillpic.setDefaultImage(R.drawable.ic_launcher);
		holder.examSkillpic.setImageUrl(examReview.getImageUrl(), InitVolley.getInstance().getImageLoader());

		holder.examTitle.setText(examReview.getTitle());

		// Concatenating with "" passes a String; passing an int to setText would be treated as a
		// resource id.
		holder.examCount.setText(examReview.getBrowsingNumber() + "");
		holder.likeCount.setText(examReview.getLikeNumber() + "");
		holder.examLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is set again on every bind, so a reused row reads the entity at its
				// current position.
				entity = reviewList.get(position);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().AddExamStraightBrowsingNumber(reviewList.get(position).getEid()),
						browsingNumberCallBack);

				Bundle bundle = new Bundle();
				bundle.putString("url", entity.getUrl());
				bundle.putString("Title", entity.getTitle());
				// Type is fixed to "straight" for every row in this adapter.
				bundle.putString("Type", "straight");
				bundle.putInt("eid", entity.getEid());
				Intent in = new Intent(context, ExamCheatsWebViewActivity.class);
				in.putExtras(bundle);
				context.startActivity(in);
			}
		});
		return convertView;
	}

	private NetWorkCallBack<BaseResult> browsingNumberCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {

			// A result of 1 only prints to standard output; any other result is ignored, and the
			// count shown in the row is not updated here.
			if (JsonUtils.parseMsg(json) == 1) {
				System.out.print("SSSSSSSSSSSSSSSSSSSSSSS");
			}
		}
	};

}
