/*
 * Lists type names, one row per string, and marks the row whose position equals the current type
 * with a check image.
 */
package com.landavik.driver.view.activity.driverpeilian.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.driver.R;

import java.util.ArrayList;

/**
 * 获取类型列表
 *
 */
public class ClassAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> classist;
	private int currentType;
	
	/**
	 * currentType is a position in classist; a value outside its range marks no row.
	 */
	public ClassAdapter(Context context,ArrayList<String> classist,int currentType) {
		this.context = context;
		this.classist = classist;
		this.currentType = currentType;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return classist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is not reused, so the holder is
		// never stored in a tag and visibility is set only for the matching position.
		convertView = LayoutInflater.from(context).inflate(R.layout.class_item, null);
		holder.nameTxt = (TextView) convertView.findViewById(R.id.class_name);
		holder.chooseImg = (ImageView) convertView.findViewById(R.id.class_img);
		
		String name = classist.get(position);
		holder.nameTxt.setText(name);
		if(position == currentType){
			holder.chooseImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTxt;
		ImageView chooseImg;
	}
}
