/*
 * Feeds a list of School records into a list view, one inflated school_item row per entry showing
 * the school's name. The list arrives through setData, and the count is zero until then. Rows are
 * recycled through a ViewHolder kept in each row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.School;

import java.util.ArrayList;

public class SchoolAdapter extends BaseAdapter{

	private LayoutInflater inflater; 
	/**
	 * Held by reference and never copied; null until setData is first called.
	 */
	private ArrayList<School> schoolList;
	
	public SchoolAdapter(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	/**
	 * Calling notifyDataSetChanged after the swap makes the list view ask getCount and getView
	 * again, so the new entries appear without rebuilding the adapter.
	 */
	public void setData(ArrayList<School> schoolList){
		this.schoolList = schoolList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return schoolList==null?0:schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not a School; code that needs the record must look it
		// up in its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A null convertView means no row is being recycled, so a new one is inflated and its
		// child views are cached in the tag for later reuse.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.school_item, null);
			holder.iconImg = (ImageView)convertView.findViewById(R.id.school_item_img);
			holder.schoolNameTxt = (TextView)convertView.findViewById(R.id.school_item_name);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.schoolNameTxt.setText(schoolList.get(position).getName());
		// Rows whose two bianhao ids differ get a grey background; a recycled row is un-greyed.
		if(schoolList.get(position).getBianhaoId()!=schoolList.get(position).getBianhaoId2()){
			convertView.setBackgroundColor(Color.rgb(150, 150, 150));
		}else{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView iconImg;
		TextView schoolNameTxt;
	}
}
