/*
 * Adapter over a caller-owned list of cities that reads the list on every call, so changes show
 * after notifyDataSetChanged. Item ids are positions, and rows come from city_item.
 */
package com.landavik.driver.view.activity.pricetable;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.driver.R;
import com.landavik.driver.model.City;

/**
 * The cities to pick from, one name a row.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<City> cityList;

	public CityAdapter(Context context, ArrayList<City> cityList) {
		this.context = context;
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when there is no row to reuse; the name is set on every call so a reused
		// row shows this position's city.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
		}
		((TextView) convertView.findViewById(R.id.city_item_name)).setText(cityList.get(position).getName());
		return convertView;
	}
}
