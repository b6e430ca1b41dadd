/*
 * Binds a list of Coach records to rows inflated from coach_item, filling name, coach id, subject,
 * lesson and year counts, star rating, a shengyuNum line and an isDongjie marker, then starting an
 * icon download for the row. getView stores a ViewHolder as each new row's tag, so a recycled row
 * reuses its child views. The coach list is kept by reference, so whoever appends to it must call
 * notifyDataSetChanged for the rows to update.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.imageviewloader.ImageDownloader;
import com.landavik.driver.model.Coach;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

/**
 * 
 * @类说明：教练列表适配器
 */
public class CoachAdapter extends BaseAdapter {	
	private Context context;
	private ArrayList<Coach> coachList;
	private LayoutInflater inflater;
	
	public CoachAdapter(Context context, ArrayList<Coach> coachList){
		this.context = context;
		this.coachList = coachList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return coachList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Coach; callers read the record
		// from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is filled only for a newly inflated row; a recycled row replaces it with
		// the holder saved in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_item, null);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.coach_item_name);
			viewHolder.coachIdTxt = (TextView) convertView.findViewById(R.id.coach_item_coachid);
			viewHolder.subjectTxt = (TextView) convertView.findViewById(R.id.coach_item_subject);
			viewHolder.teachNumTxt = (TextView) convertView.findViewById(R.id.coach_item_teachnum);
			viewHolder.teachYearTxt = (TextView) convertView.findViewById(R.id.coach_item_teachyear);
			viewHolder.scoreRating = (RatingBar) convertView.findViewById(R.id.coach_item_rating);
			viewHolder.shengyuNumTxt = (TextView) convertView.findViewById(R.id.coach_item_shengyu);
			viewHolder.isDongjieTxt = (TextView) convertView.findViewById(R.id.coach_isdongjie);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Coach coach = coachList.get(position);
		viewHolder.nameTxt.setText(coach.getName());
		viewHolder.coachIdTxt.setText(coach.getCoachId());
		viewHolder.subjectTxt.setText(coach.getSubject());
		viewHolder.teachNumTxt.setText(coach.getTeachNum()+"次");
		viewHolder.teachYearTxt.setText(coach.getTeachYear()+"年");
		// A shengyuNum of -1 hides the line; any other value, zero included, is shown.
		if(-1 == coach.getShengyuNum()){
			viewHolder.shengyuNumTxt.setVisibility(View.GONE);
		}else{
			viewHolder.shengyuNumTxt.setVisibility(View.VISIBLE);
			String str = "剩余可约"+coach.getShengyuNum()+"次";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(241, 146, 40));
			// The four-character prefix ends at index 4 and the suffix is one character, so the
			// span covers just the number: for 12, str has length 7 and the span is [4, 6).
			builder.setSpan(redSpan, 4, str.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.shengyuNumTxt.setText(builder); 
		}
		// Only the exact string "1" shows the isDongjie view; null or any other value hides it,
		// which also resets a recycled row that showed it.
		if("1".equals(coach.getIsDongjie())){
			viewHolder.isDongjieTxt.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isDongjieTxt.setVisibility(View.GONE);
		}
		
		viewHolder.scoreRating.setRating(coach.getStar());		
		// The icon view is found again on every bind; the same default drawable serves as
		// placeholder and error image.
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView.findViewById(R.id.coach_item_img);
		img.setDefaultImageResId(R.drawable.coach_icon_default);
		img.setErrorImageResId(R.drawable.coach_icon_default);
		// A new downloader is built per bind with that default drawable and loads the coach's icon
		// path into this row's image view.
		ImageDownloader downloader = new ImageDownloader(
				context, context.getResources().getDrawable(
						R.drawable.coach_icon_default));
		downloader.download(coach.getIconpath(), img);
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTxt;
		TextView coachIdTxt;
		TextView subjectTxt;
		TextView teachNumTxt;
		TextView teachYearTxt;
		RatingBar scoreRating;
		TextView shengyuNumTxt;
		TextView isDongjieTxt;
		CustomNetWorkImageView iconImg;
	}
}
