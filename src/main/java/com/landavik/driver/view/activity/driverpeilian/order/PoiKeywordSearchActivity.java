/*
 * Turns a typed keyword into up to ten place names with Geocoder and lists them; a tap on one
 * returns its text under Location with RESULT_OK. Below API 33 the blocking lookup runs on a new
 * thread; from 33 the listener form is used. Both paths end in show or failed, which post to the
 * UI thread before touching the list or toasting.
 */
package com.landavik.driver.view.activity.driverpeilian.order;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地点关键字搜索：输入关键字，从搜到的地点中选一个，以 "Location" 返回。
 */
public class PoiKeywordSearchActivity extends BaseActivity implements View.OnClickListener {

	Geocoder geocoder;
	private EditText keywordEdt;
	private ListView listView;
	/**
	 * Each search replaces this list rather than clearing it, and the item listener reads it, so a
	 * tapped position always indexes the list that is in the adapter.
	 */
	private ArrayList<String> poiList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_keyword_search);
		getTitleBar().setTitle("选择地点");
		geocoder = new Geocoder(this);
		keywordEdt = (EditText) findViewById(R.id.poi_keyword);
		findViewById(R.id.poi_search).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.poi_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("Location", poiList.get(position)));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		final String keyword = keywordEdt.getText().toString().trim();
		if ("".equals(keyword)) {
			toast("请输入关键字");
			return;
		}
		if (Build.VERSION.SDK_INT < 33) {
			// Older systems look up by name only on a worker thread.
			new Thread() {
				public void run() {
					try {
						show(geocoder.getFromLocationName(keyword, 10));
					} catch (IOException e) {
						failed();
					}
				}
			}.start();
			// Returning here keeps the API 33 listener call, which older systems lack, from being
			// reached.
			return;
		}
		geocoder.getFromLocationName(keyword, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				show(addresses);
			}

			@Override
			public void onError(String errorMessage) {
				failed();
			}
		});
	}

	private void show(final List<Address> addresses) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPois(addresses);
			}
		});
	}

	private void failed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast("搜索失败，请重试");
			}
		});
	}

	private void showPois(List<Address> addresses) {
		poiList = new ArrayList<String>();
		for (int i = 0; addresses != null && i < addresses.size(); i++) {
			Address a = addresses.get(i);
			// getMaxAddressLineIndex is -1 when an address has no lines, and then the feature name
			// is used. A null result list is treated as empty: it gives the no-results toast and
			// an empty list.
			poiList.add(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
		}
		if (poiList.isEmpty()) {
			toast("没有搜索到相关地点");
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, poiList));
	}
}
