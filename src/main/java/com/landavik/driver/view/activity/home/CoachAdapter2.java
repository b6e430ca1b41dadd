/*
 * Binds Coach records to rows inflated from coach_item2, showing name, learner count, rating,
 * school, booking price, a struck-through old price, service, area and distance, and starting an
 * icon download for each row. Each new row keeps its child views in a ViewHolder set as the row's
 * tag, which later binds of the recycled row read back. The coach list is held by reference, so
 * its owner must call notifyDataSetChanged after changing it.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.graphics.Paint;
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
public class CoachAdapter2 extends BaseAdapter {	
	private Context context;
	private ArrayList<Coach> coachList;
	private LayoutInflater inflater;
	
	public CoachAdapter2(Context context, ArrayList<Coach> coachList){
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
		// Gives back the position, not the Coach, so the item and the item id are the same number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when the row is recycled, so only new rows pay for the
		// findViewById calls.
		ViewHolder viewHolder = new ViewHolder();		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_item2, null);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.coach_item_name);
			viewHolder.teachNumTxt = (TextView) convertView.findViewById(R.id.coach_item_teachnum);
			viewHolder.scoreRating = (RatingBar) convertView.findViewById(R.id.coach_item_rating);
			viewHolder.schoolTxt = (TextView) convertView.findViewById(R.id.coach_item_school);
			viewHolder.priceTxt = (TextView) convertView.findViewById(R.id.coach_item_price);
			viewHolder.oldPriceTxt = (TextView) convertView.findViewById(R.id.coach_item_oldprice);
			viewHolder.areaTxt = (TextView) convertView.findViewById(R.id.coach_item_area);
			viewHolder.serviceTxt = (TextView) convertView.findViewById(R.id.coach_item_service);
			viewHolder.distanceTxt = (TextView) convertView.findViewById(R.id.coach_item_distance);			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Coach coach = coachList.get(position);
		viewHolder.nameTxt.setText(coach.getName());		
		// Unit suffixes are appended as plain text: a count of 35 shows as 35 followed by 人学过, and
		// the distance gets "km".
		viewHolder.teachNumTxt.setText(coach.getTeachNum()+"人学过");		
		viewHolder.scoreRating.setRating(coach.getStar());		
		viewHolder.schoolTxt.setText(coach.getSchoolName());		
		viewHolder.priceTxt.setText(coach.getBookPrice());
		viewHolder.distanceTxt.setText(coach.getDistance()+"km");
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView.findViewById(R.id.coach_item_img);
		img.setDefaultImageResId(R.drawable.coach_icon_default);
		img.setErrorImageResId(R.drawable.coach_icon_default);
		// Each bind creates its own downloader with the default icon and loads the coach's icon
		// path into the row image.
		ImageDownloader downloader = new ImageDownloader(
				context, context.getResources().getDrawable(
						R.drawable.coach_icon_default));
		downloader.download(coach.getIconpath(), img);		
		// Strike-through is added to the paint's other flags (anti-aliasing among them) on every
		// bind of a recycled row.
		viewHolder.oldPriceTxt.getPaint().setFlags(viewHolder.oldPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		// The old price is shown with a 元 suffix, so 120 becomes 120元.
		viewHolder.oldPriceTxt.setText(coach.getOldPrice()+"元");		
		viewHolder.serviceTxt.setText(coach.getService());
		viewHolder.areaTxt.setText(coach.getArea());
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTxt;
		TextView teachNumTxt;
		TextView schoolTxt;
		TextView areaTxt;
		TextView priceTxt;
		TextView oldPriceTxt;
		TextView distanceTxt;
		TextView serviceTxt;
		RatingBar scoreRating;
		CustomNetWorkImageView iconImg;
	}
}
