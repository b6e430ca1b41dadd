/*
 * Shows coach entries in a list. Each row shows the name, distance, car style, teaching count,
 * price, star rating and a rounded avatar loaded through the shared Volley image loader. The list
 * comes from the first constructor or from setData, which also refreshes attached views.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Coach;
import com.landavik.driver.network.InitVolley;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.view.CustomNetWorkImageView;

import java.util.ArrayList;

/**
 * 教练列表
 *
 */
public class CoachAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Coach> coachList;
	private Context context;
	
	public CoachAdapter(Context context,ArrayList<Coach> coachList) {
		this.context = context;
		this.coachList = coachList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Leaves coachList unset, so setData must run before the adapter is asked for its count.
	 */
	public CoachAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the list reference and asks attached views to redraw.
	 */
	public void setData(ArrayList<Coach> coachList){
		this.coachList = coachList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coachList.size();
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
		// Inflates and caches the row views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.study_coach_item, null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.coach_item_name);
			holder.distanceTxt = (TextView) convertView.findViewById(R.id.coach_item_distance);
			holder.carTxt = (TextView) convertView.findViewById(R.id.coach_item_car);
			holder.teachNumTxt = (TextView) convertView.findViewById(R.id.coach_item_teachnum);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.coach_item_price);
			holder.scoreRating = (RatingBar) convertView.findViewById(R.id.coach_item_rating);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Coach coach = coachList.get(position);
		holder.nameTxt.setText(coach.getName());
		holder.distanceTxt.setText(coach.getDistance());
		holder.carTxt.setText(coach.getCarStyle());
		// Appends "次" to the count, e.g. 12 shows as "12次".
		holder.teachNumTxt.setText(coach.getTeachNum()+"次");
		holder.priceTxt.setText(coach.getCarPrice());
		holder.scoreRating.setRating(coach.getStar());
		//教练头像
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView.findViewById(R.id.coach_item_img);
		
		// The default and error images are the same icon, so a loading avatar and a failed one
		// look alike.
		img.setDefaultImageResId(R.drawable.coach_icon_default);
        img.setErrorImageResId(R.drawable.coach_icon_default);
        
        // The address is the fixed NetInterface.IMAGE prefix followed by the coach's icon path.
        img.setRoundedImageUrl(NetInterface.IMAGE + coach.getIconpath(),  InitVolley.getInstance().getImageLoader());

		return convertView;
	}
	
	class ViewHolder{
		TextView nameTxt;
		TextView distanceTxt;
		TextView carTxt;
		TextView teachNumTxt;
		TextView priceTxt;
		RatingBar scoreRating;
		CustomNetWorkImageView iconImg;
	}
}
