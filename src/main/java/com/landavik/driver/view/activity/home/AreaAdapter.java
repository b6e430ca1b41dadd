/*
 * Adapter for a grid of Area names, one area_item cell per entry in the caller's list. It reuses
 * cells that come back, and changes to the list show after notifyDataSetChanged.
 */
package com.landavik.driver.view.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.Area;

import java.util.ArrayList;

/**
 * The city's areas in the map screen's grid, one name per cell.
 */
public class AreaAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<Area> areaList;

	public AreaAdapter(Context context, ArrayList<Area> areaList){
		inflater = LayoutInflater.from(context);
		this.areaList = areaList;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout; the name is set on every call, so a cell never shows
		// an earlier area.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.area_item, null);
		}
		((TextView)convertView.findViewById(R.id.area_item_name)).setText(areaList.get(position).getName());
		return convertView;
	}
}
