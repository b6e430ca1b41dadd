/*
 * Two spinners are kept in step by index: entry i of picker_cities is the resource id of the
 * string array of province i's cities. The city list starts from entry 0 and is replaced whenever
 * a province is selected. getCity_string joins the two current choices; the leading "" makes +
 * join them as text.
 */
package com.landavik.driver.view.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.landavik.driver.R;

/**
 * Picks a city: a list of provinces and the list of the chosen province's cities
 * (picker_provinces and picker_cities in res/values/photo.xml).
 */
public class CityPicker extends LinearLayout implements AdapterView.OnItemSelectedListener {

	private final Spinner province, city;
	private final TypedArray cities;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		province = new Spinner(context);
		city = new Spinner(context);
		addView(province);
		addView(city);
		cities = getResources().obtainTypedArray(R.array.picker_cities);
		province.setAdapter(adapter(R.array.picker_provinces));
		// Filled from entry 0 so the city spinner has items before the first selection event.
		city.setAdapter(adapter(cities.getResourceId(0, 0)));
		province.setOnItemSelectedListener(this);
	}

	private ArrayAdapter<String> adapter(int array) {
		return new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				getResources().getStringArray(array));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A new adapter on each selection resets the city choice to that province's first city.
		city.setAdapter(adapter(cities.getResourceId(position, 0)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** The chosen province and city, e.g. 江苏省徐州市. */
	public String getCity_string() {
		return "" + province.getSelectedItem() + city.getSelectedItem();
	}
}
